package com.dravelio.qingyan.entity;

import com.dravelio.qingyan.Account;

/**
 * A login reply: the token and the user's info.
 */
public class LoginResultEntity {
    String token;
    UserInfoEntity userInfo;

    public String getToken() {
        return token;
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    /** The account to save: the token plus the user's info (the age bracket is kept as the account's birthday). */
    public Account toAccount() {
        Account account = new Account();
        account.token = token;
        if (userInfo != null) {
            account.user_id = userInfo.user_id;
            account.phone = userInfo.phone;
            account.nickname = userInfo.nickname;
            account.headimg = userInfo.headimg;
            account.gender = userInfo.gender;
            account.birthday = userInfo.ageName;
            account.province = userInfo.province;
            account.city = userInfo.city;
        }
        return account;
    }
}
