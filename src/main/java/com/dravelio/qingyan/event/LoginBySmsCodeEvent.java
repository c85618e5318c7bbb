/*
 * Base event that declares its own Account data field instead of using the typed TDataEvent.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.Account;

public class LoginBySmsCodeEvent extends DataEvent {


    public Account data;
}
