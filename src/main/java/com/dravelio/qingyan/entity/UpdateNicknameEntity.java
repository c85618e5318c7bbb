package com.dravelio.qingyan.entity;

/**
 * The nickname after a change.
 */
public class UpdateNicknameEntity {
    String nickname;

    public String getNickname() {
        return nickname;
    }
}
