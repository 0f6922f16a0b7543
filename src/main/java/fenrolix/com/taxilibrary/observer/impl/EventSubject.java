/*
 * Keeps one process-wide registry of observers and the event types each one wants, and fans a
 * notification out to the observers whose types match. Delivery goes through each observer's
 * dispatchChange, so callbacks arrive later on the main thread rather than inside notifyObserver.
 */
package fenrolix.com.taxilibrary.observer.impl;

import fenrolix.com.taxilibrary.observer.observerinterface.EventSubjectInterface;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class EventSubject implements EventSubjectInterface {
    private HashSet<EventObserver> mEventObservers;
    /**
     * Maps each observer to its subscribed types. A second registration replaces the first list,
     * so registering for "a" and then for "b" leaves only "b".
     */
    private HashMap<EventObserver, String[]> eventMap;

    private static volatile EventSubject mEventSubject;

    private EventSubject() {
        mEventObservers = new HashSet<>();
        eventMap = new HashMap<>();
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized EventSubject getInstance() {
        if (mEventSubject == null) {
            mEventSubject = new EventSubject();
        }
        return mEventSubject;
    }

    /**
     * 注册观察者
     */
    @Override
    public void registerObserver(EventObserver observer, String[] eventType) {
        if (observer == null) {
            return;
        }
        if (eventType == null || eventType.length == 0) {
            return;
        }
        // Writers and notifyObserver lock on the observer set, so no change lands during an
        // iteration.
        synchronized (mEventObservers) {
            WeakReference<EventObserver> reference = new WeakReference<EventObserver>(observer);
            mEventObservers.add(reference.get());
            eventMap.put(observer, eventType);
        }
    }

    @Override
    public void registerObserver(EventObserver observer, String eventType) {
        // Wraps the one type in a one-element array and reuses the array overload and its checks.
        registerObserver(observer, new String[]{eventType});
    }


    /**
     * 移除Observer
     */
    @Override
    public void removeObserver(EventObserver observer) {
        if (observer == null)
            return;

        synchronized (mEventObservers) {
            mEventObservers.remove(observer);
            eventMap.remove(observer);
        }

    }

    @Override
    public void notifyObserver(String event, byte[] data) {
        synchronized (mEventObservers) {
            if (mEventObservers != null && mEventObservers.size() > 0) {
                // A null event reaches no observer.
                if (event != null) {
                    Iterator<EventObserver> iterator = mEventObservers.iterator();
                    while (iterator.hasNext()) {
                        EventObserver observer = iterator.next();
                        String[] observedTypes = eventMap.get(observer);
                        if (observedTypes == null) {
                            observer.dispatchChange(event, data);
                        }
                        // Dispatches once per matching entry, so an observer registered with {"a",
                        // "a"} gets two callbacks for event "a".
                        for (String type : observedTypes) {
                            if (type.equals(event)) {
                                observer.dispatchChange(event, data);
                            }
                        }
                    }
                }
            }
        }
    }
}
