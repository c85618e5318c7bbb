/*
 * Pairs the StatusEntity head inherited from BaseDTO with an Account body, read and written
 * through plain accessors.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.Account;

public class LoginDto extends BaseDTO{
    Account body;
    public Account getBody() {
        return body;
    }

    public void setBody(Account body) {
        this.body = body;
    }
}
