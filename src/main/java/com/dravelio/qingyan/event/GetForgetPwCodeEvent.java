/*
 * DataEvent subclass adding nothing, so only its type distinguishes it on the bus.
 */
package com.dravelio.qingyan.event;

public class GetForgetPwCodeEvent extends DataEvent {
}
