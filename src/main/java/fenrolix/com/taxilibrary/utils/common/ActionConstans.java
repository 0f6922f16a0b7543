/*
 * Action name strings shared across the library: one for repeat timing and one for notifications.
 */
package fenrolix.com.taxilibrary.utils.common;

public interface ActionConstans {
    String ACTION_REPEAT_TIME = "action_repeat_time";
    String ACTION_NOTIFICATION = "driver_action_notifycation";
}
