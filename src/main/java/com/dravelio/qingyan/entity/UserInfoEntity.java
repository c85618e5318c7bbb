package com.dravelio.qingyan.entity;

import java.io.Serializable;

/**
 * A user's profile as the server sends it. gender: 0 unset, 1 man, 2 woman; ageName: an AGE label.
 */
public class UserInfoEntity implements Serializable {
    String user_id;
    String phone;
    String nickname;
    String headimg;
    int gender;
    String ageName;
    String province;
    String city;
    /** True when this login created the user. */
    boolean is_new;

    public String getUser_id() {
        return user_id;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public int getGender() {
        return gender;
    }

    public String getAgeName() {
        return ageName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public boolean isNew() {
        return is_new;
    }
}
