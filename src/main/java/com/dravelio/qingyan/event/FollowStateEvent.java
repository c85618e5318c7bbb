/*
 * Typed event whose data field holds a Boolean, which stays null until assigned.
 */
package com.dravelio.qingyan.event;

public class FollowStateEvent extends TDataEvent<Boolean> {
}
