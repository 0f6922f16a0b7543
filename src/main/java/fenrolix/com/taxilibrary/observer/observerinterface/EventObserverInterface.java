/*
 * Lets a subject pass an event type and its payload to an observer.
 */
package fenrolix.com.taxilibrary.observer.observerinterface;

public interface EventObserverInterface {
    /**
     * 被订阅者数据改变 做出对应的改变
     */
    void dispatchChange(String eventType, byte[] data);

}
