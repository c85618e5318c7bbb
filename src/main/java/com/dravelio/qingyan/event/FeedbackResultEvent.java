/*
 * DataEvent subclass with no fields of its own; subscribers tell it apart by its type alone.
 */
package com.dravelio.qingyan.event;

public class FeedbackResultEvent extends DataEvent{
}
