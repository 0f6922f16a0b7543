/*
 * Subscribes each activity to the shared EventSubject for the event types it names, and passes
 * matching events to its onChange. The subscription goes through a static observer holding only a
 * weak reference. The observer is removed both in finish() and in onDestroy().
 */
package fenrolix.com.taxilibrary.activitys;

import android.os.Bundle;

import fenrolix.com.taxilibrary.observer.impl.EventObserver;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.observer.observerinterface.EventSubjectInterface;

import java.lang.ref.WeakReference;

/**
 * 功能: 需要事件观察者的Activity
 */
public abstract class BaseObserverActivity extends BaseActivity {

    private ActivityEventObserver mActivityEventObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, so events raised while BaseActivity runs init() are not
        // delivered.
        mActivityEventObserver = new ActivityEventObserver(this);
        registerObserver(mActivityEventObserver);
    }

    /**
     * Event types this activity receives; read once, when the observer is registered in onCreate.
     */
    protected abstract String[] getObserverEventType();

    protected abstract void onChange(String eventType, byte[] data);

    /**
     * Public so other observers can be registered for the same event types as this activity.
     */
    public void registerObserver(EventObserver eventObserver) {
        EventSubjectInterface eventSubject = EventSubject.getInstance();
        eventSubject.registerObserver(eventObserver, getObserverEventType());
    }

    private void removeObserver(EventObserver eventObserver) {
        EventSubject eventSubject = EventSubject.getInstance();
        eventSubject.removeObserver(eventObserver);
    }

    private void removeObserver() {
        EventSubject eventSubject = EventSubject.getInstance();
        eventSubject.removeObserver(mActivityEventObserver);
    }

    @Override
    public void finish() {
        // Removed before finishing, so no events reach the activity during its exit animation.
        removeObserver();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removed here, which covers an activity destroyed without finish() being called.
        removeObserver(mActivityEventObserver);
    }

    /**
     * Static and holding only a WeakReference, so being registered with the subject does not keep
     * the activity reachable; events are dropped once the activity has been collected.
     */
    private static class ActivityEventObserver extends EventObserver {
        private final WeakReference<BaseObserverActivity> mActivity;

        public ActivityEventObserver(BaseObserverActivity activity) {
            mActivity = new WeakReference<BaseObserverActivity>(activity);
        }

        @Override
        public void onChange(String eventType, byte[] data) {//转发给仍存活的Activity
            BaseObserverActivity baseObserverActivity = mActivity.get();
            if (baseObserverActivity != null) {
                baseObserverActivity.onChange(eventType, data);
            }
        }
    }
}
