/*
 * Base event with a request id, a state code (SUCC, HEADER or FAIL), an error code and a message
 * object.
 */
package com.dravelio.qingyan.event;

public class DataEvent {
    public static final int SUCC = 1;
    public static final int HEADER = 2;
    public static final int FAIL = 3;

    public int id;
    public int state;
    public int error;
    public Object msg;
}
