/*
 * Base event with a String data field that is null when unset.
 */
package com.dravelio.qingyan.event;

public class UpdateHeadimgEvent extends DataEvent {
    public String data;
}
