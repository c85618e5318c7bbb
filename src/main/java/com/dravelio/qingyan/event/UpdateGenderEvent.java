/*
 * Base event with an int data field that defaults to zero when unset.
 */
package com.dravelio.qingyan.event;

public class UpdateGenderEvent extends DataEvent {
    public int data;
}
