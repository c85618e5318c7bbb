package com.dravelio.qingyan.entity;

/**
 * The gender after a change: 1 man, 2 woman.
 */
public class UpdateGenderEntity {
    int gender;

    public int getGender() {
        return gender;
    }
}
