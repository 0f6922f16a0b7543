/*
 * Holds one body temperature reading waiting for upload: an int userid, the temperature as float
 * and a long time, set and read through plain accessors.
 */
package fenrolix.com.taxilibrary.bean.temp;

/**
 * 待上传的体温记录
 */
public class RecentlyUploadUserTempsBean {
    private int userid;
    private float temperature;
    private long time;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
