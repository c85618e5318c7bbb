/*
 * Typed event whose data field holds a String value.
 */
package com.dravelio.qingyan.event;

public class UpdateBirthdayEvent extends TDataEvent<String> {
}
