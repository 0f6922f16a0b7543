/*
 * Holds one downloaded body temperature record: an int userid, a userty string, the temperature as
 * float and a long time. It is a plain holder with no validation or unit handling.
 */
package fenrolix.com.taxilibrary.bean.temp;

/**
 * 下载的体温记录
 */
public class DownloadUserTempBean {
    private int userid;
    private String userty;
    private float temperature;
    private long time;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUserty() {
        return userty;
    }

    public void setUserty(String userty) {
        this.userty = userty;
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
