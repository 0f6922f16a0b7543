// Stand-in for the Baidu location SDK's LocationClientOption: coordinate type, interval and what a fix should carry.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress, needLocationDescribe, needPoiList, needAltitude, needDeviceDirect, locationNotify;
    boolean ignoreKillProcess = true, ignoreCacheException = true;
    boolean autoNotify;
    int autoNotifyMinTime = 1000, autoNotifyMinDistance;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }
    /** "gcj02" (the default), "bd09ll" or "bd09"; anything else gives plain WGS-84. */
    public void setCoorType(String coorType) { this.coorType = coorType; }
    /** Under 1000 ms: one fix per start(). */
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setIsNeedAddress(boolean need) { needAddress = need; }
    public void setIsNeedLocationDescribe(boolean need) { needLocationDescribe = need; }
    public void setIsNeedLocationPoiList(boolean need) { needPoiList = need; }
    public void setIsNeedAltitude(boolean need) { needAltitude = need; }
    public void setNeedDeviceDirect(boolean need) { needDeviceDirect = need; }
    public void setLocationNotify(boolean notify) { locationNotify = notify; }
    public void setIgnoreKillProcess(boolean ignore) { ignoreKillProcess = ignore; }
    public void SetIgnoreCacheException(boolean ignore) { ignoreCacheException = ignore; }

    /** Keeps reporting fixes when the position changes. */
    public void setOpenAutoNotifyMode() {
        autoNotify = true;
    }

    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int sensitivity) {
        autoNotify = true;
        autoNotifyMinTime = minTimeInterval;
        autoNotifyMinDistance = minDistance;
    }
}
