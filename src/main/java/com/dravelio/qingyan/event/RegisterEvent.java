/*
 * Base event extended with an Account data field of its own.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.Account;

public class RegisterEvent extends DataEvent {
    public Account data;
}
