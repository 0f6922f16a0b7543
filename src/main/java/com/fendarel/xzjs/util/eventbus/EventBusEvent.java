/*
 * Message posted on the event bus: an int code naming the event kind and an optional payload of
 * any type. The no-argument constructor leaves code at 0 and data at null.
 */
package com.fendarel.xzjs.util.eventbus;

/**
 * 事件总线消息：code 为 EventType 中的事件类型，data 为随事件携带的数据
 */
public class EventBusEvent<T> {
    private int code;
    private T data;

    public EventBusEvent() {
    }

    public EventBusEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
