/*
 * Plain event, not a DataEvent, whose state is either STATE_LOGIN or STATE_LOGOUT, fixed in the
 * constructor.
 */
package com.dravelio.qingyan.event;

public class LoginStateChangeEvent {
    /**
     * 登陆
     */
    public static final int STATE_LOGIN = 1;

    /**
     * 退出登录
     */
    public static final int STATE_LOGOUT = 2;
    public int state;

    public LoginStateChangeEvent(int state) {
        this.state = state;
    }
}
