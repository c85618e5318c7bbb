/*
 * Holds a date string and that day's step count, which can only be read.
 */
package com.dravelio.qingyan.entity;

/**
 * A day's step count.
 */
public class DayStepEntity {
    private String date;
    private int stepCount;

    public String getDate() {
        return date;
    }

    public int getStepCount() {
        return stepCount;
    }
}
