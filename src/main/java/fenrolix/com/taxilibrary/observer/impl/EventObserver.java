/*
 * Delivers events to subclasses on the Android main thread. dispatchChange wraps the event in a
 * runnable and posts it to a main-looper handler, which later calls onChange.
 */
package fenrolix.com.taxilibrary.observer.impl;

import android.os.Handler;
import android.os.Looper;

import fenrolix.com.taxilibrary.observer.observerinterface.EventObserverInterface;

public abstract class EventObserver implements EventObserverInterface {

    private Handler mHandler;

    public EventObserver() {
        // The handler is bound to the main looper, so onChange runs on the UI thread whichever
        // thread sent the notification.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public abstract void onChange(String eventType, byte[] data);

    @Override
    public void dispatchChange(String eventType, byte[] data) {
        // Returns at once; the callback runs later, when the main thread reaches this message.
        mHandler.post(new NotificationRunnable(eventType, data));
    }

    private final class NotificationRunnable implements Runnable {
        private String mEventType;
        private byte[] data;

        public NotificationRunnable(String eventType, byte[] data) {
            mEventType = eventType;
            this.data=data;
        }

        @Override
        public void run() {
            onChange(mEventType, data);
        }

    }
}
