/*
 * Generic base adding a typed data payload to the DataEvent id and status fields.
 */
package com.dravelio.qingyan.event;

public class TDataEvent<T> extends DataEvent {
    public T data;
}
