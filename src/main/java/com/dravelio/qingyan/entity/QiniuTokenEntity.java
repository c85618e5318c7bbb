package com.dravelio.qingyan.entity;

/**
 * A Qiniu upload token.
 */
public class QiniuTokenEntity {
    String token;

    public String getToken() {
        return token;
    }
}
