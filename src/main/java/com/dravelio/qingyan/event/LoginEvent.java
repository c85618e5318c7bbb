/*
 * Base event carrying an Account in a data field it declares itself.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.Account;

/**
 * 用户登录后
 */
public class LoginEvent extends DataEvent {
    public Account data;
}
