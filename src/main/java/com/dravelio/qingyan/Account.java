/*
 * Mutable holder for a user's id, token and profile fields, which AccountManager fills, caches in
 * preferences and resets.
 */
package com.dravelio.qingyan;

public class Account {

    private static final String TAG = Account.class.getSimpleName();

    public String user_id;
    public String token;

    public String phone;
    public String nickname;
    public String headimg;
    public int gender;
    public String birthday;
    public String province;
    public String city;
    public int versionCode;

}
