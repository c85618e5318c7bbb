/*
 * DataEvent subclass with no fields of its own; its type alone identifies it.
 */
package com.dravelio.qingyan.event;

public class SmokeSettingResultEvent extends DataEvent {
}
