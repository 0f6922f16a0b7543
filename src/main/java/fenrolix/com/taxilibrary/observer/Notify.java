/*
 * Process-wide lazily created singleton that forwards a named event, with an optional byte
 * payload, to the EventSubject singleton.
 */
package fenrolix.com.taxilibrary.observer;

import fenrolix.com.taxilibrary.observer.impl.EventSubject;

/**
 * 发送事件：转给 EventSubject，订阅者的 onChange 由 EventObserver 投递到主线程执行。
 */
public class Notify {
    private static Notify instance;

    private Notify() {
    }

    public static synchronized Notify getInstance() {
        if (instance == null) {
            instance = new Notify();
        }
        return instance;
    }

    public void notifyChange(String type) {
        // Events sent without data pass null as the payload.
        notifyChange(type, null);
    }

    public void notifyChange(String type, byte[] data) {
        EventSubject.getInstance().notifyObserver(type, data);
    }
}
