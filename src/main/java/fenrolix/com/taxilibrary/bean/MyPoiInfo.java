package fenrolix.com.taxilibrary.bean;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 收藏的 POI。相等只看 POI 本身（uid、名称），与收藏状态无关。
 */
public class MyPoiInfo {
    private String uid;
    private String name;
    private String address;
    private String city;
    private String phoneNum;
    private double latitude;
    private double longitude;
    private boolean collect;

    public MyPoiInfo() {
    }

    public MyPoiInfo(PoiInfo info) {
        this(info, false);
    }

    public MyPoiInfo(PoiInfo info, boolean collect) {
        this.uid = info.uid;
        this.name = info.name;
        this.address = info.address;
        this.city = info.city;
        this.phoneNum = info.phoneNum;
        if (info.location != null) {
            this.latitude = info.location.latitude;
            this.longitude = info.location.longitude;
        }
        this.collect = collect;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MyPoiInfo)) return false;
        MyPoiInfo that = (MyPoiInfo) o;
        return (uid == null ? that.uid == null : uid.equals(that.uid))
                && (name == null ? that.name == null : name.equals(that.name));
    }

    @Override
    public int hashCode() {
        return 31 * (uid == null ? 0 : uid.hashCode()) + (name == null ? 0 : name.hashCode());
    }
}
