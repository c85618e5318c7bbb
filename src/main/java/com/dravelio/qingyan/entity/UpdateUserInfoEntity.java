/*
 * Wraps one UserInfoEntity as a Serializable payload. Java serialization also needs that wrapped
 * entity to be serializable.
 */
package com.dravelio.qingyan.entity;

import java.io.Serializable;

public class UpdateUserInfoEntity implements Serializable{
    UserInfoEntity userInfo;

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }
}
