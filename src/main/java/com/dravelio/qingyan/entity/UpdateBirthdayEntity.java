/*
 * Carries a birthday as a raw string with a plain getter and setter, and no format is checked.
 */
package com.dravelio.qingyan.entity;

public class UpdateBirthdayEntity {
    String birthday;
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
