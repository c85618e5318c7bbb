/*
 * Groups three parts of one smoke-data payload: the day's smoking totals, the day's steps and the
 * user's smoke settings. Each part is exposed through a plain getter and setter, and any part left
 * unset stays null. SmokeDataDto carries it as its typed body.
 */
package com.dravelio.qingyan.entity;

public class SmokeDataEntity {
    private DaySmokesEntity daySmokes;
    private DayStepEntity daySteps;
    private SmokeSettingsEntity smokeSettings;

    public DaySmokesEntity getDaySmokes() {
        return daySmokes;
    }

    public void setDaySmokes(DaySmokesEntity daySmokes) {
        this.daySmokes = daySmokes;
    }

    public DayStepEntity getDaySteps() {
        return daySteps;
    }

    public void setDaySteps(DayStepEntity daySteps) {
        this.daySteps = daySteps;
    }

    public SmokeSettingsEntity getSmokeSettings() {
        return smokeSettings;
    }

    public void setSmokeSettings(SmokeSettingsEntity smokeSettings) {
        this.smokeSettings = smokeSettings;
    }
}
