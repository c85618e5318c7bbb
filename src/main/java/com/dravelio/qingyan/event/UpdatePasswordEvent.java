/*
 * DataEvent subclass adding nothing; only its class marks it on the bus.
 */
package com.dravelio.qingyan.event;

public class UpdatePasswordEvent extends DataEvent {
}
