/*
 * Base event extended with its own Account data field.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.Account;

public class ResetPasswordEvent extends DataEvent {
    public Account data;
}
