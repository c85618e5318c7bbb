/*
 * Base event adding a String data field, null until assigned.
 */
package com.dravelio.qingyan.event;

public class UpdateNicknameEvent extends DataEvent {
    public String data;
}
