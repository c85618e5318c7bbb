package com.dravelio.qingyan.event;

/**
 * DataEvent subclass with no added fields; its class alone identifies it.
 */
public class GetRegisterEvent extends DataEvent {
}
