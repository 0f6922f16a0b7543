/*
 * Alarm extra key, an alarm type code and the default repeat interval in milliseconds.
 */
package fenrolix.com.taxilibrary.utils.common;

public interface AlarmConstans {
    String ALARM_TYPE = "ALARM_TYPE";

    int ALARM_MQTT = 1;
    /**
     * 默认30s
     */
    int DEFAULT_REPEAT_TIME = 30000;
}
