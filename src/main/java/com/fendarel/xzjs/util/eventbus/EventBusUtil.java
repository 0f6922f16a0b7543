/*
 * Wraps the default EventBus instance, registering subscribers and posting plain or sticky events.
 */
package com.fendarel.xzjs.util.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件总线（greenrobot EventBus）的注册与发送
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        // EventBus throws when an object registers twice, so registration is checked first; the
        // same check makes repeated unRegister calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unRegister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void sendEvent(EventBusEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 粘性事件：保留最后一个，之后注册的订阅者也会收到
     */
    public static void sendStickyEvent(EventBusEvent event) {
        EventBus.getDefault().postSticky(event);
    }
}
