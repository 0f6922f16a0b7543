/*
 * Contract for a subject that registers observers for one or several event types, removes them,
 * and notifies them of an event with a byte payload.
 */
package fenrolix.com.taxilibrary.observer.observerinterface;

import fenrolix.com.taxilibrary.observer.impl.EventObserver;

public interface EventSubjectInterface {

    /**
     * 注册观察者
     */
    void registerObserver(EventObserver observer, String type);

    void registerObserver(EventObserver observer, String[] types);

    /**
     * 移除观察者刷新
     */
    void removeObserver(EventObserver observer);

    /**
     * 通知数据改变
     */
    void notifyObserver(String type, byte[] data);

}
