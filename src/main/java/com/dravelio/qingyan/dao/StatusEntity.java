package com.dravelio.qingyan.dao;

/**
 * A reply's head: code 200 means success, any other code a refusal that msg explains.
 */
public class StatusEntity {
    public static final int CODE_SUCC = 200;

    int code;
    String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSucc() {
        return code == CODE_SUCC;
    }
}
