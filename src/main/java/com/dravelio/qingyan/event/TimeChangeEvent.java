/*
 * Empty marker event; subscribers react to its type, as it carries no data.
 */
package com.dravelio.qingyan.event;

public class TimeChangeEvent {
}
