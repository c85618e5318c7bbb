/*
 * Carries one day's smoking totals for a user as a plain bean. The date and user id are strings,
 * and the product, smoke and tar totals are ints. SmokeDataEntity nests it beside the day's steps
 * and the smoke settings.
 */
package com.dravelio.qingyan.entity;

public class DaySmokesEntity {
    /**
     * The date is a raw string; nothing here checks or parses its format.
     */
    private String date;
    private int totalProductCount;
    private int totalSmokeCount;
    /**
     * Stored as an int, unlike the float tarContent in SmokeSettingsEntity, so a fractional total
     * cannot be held here.
     */
    private int totalTarContent;
    private String userId;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTotalProductCount() {
        return totalProductCount;
    }

    public void setTotalProductCount(int totalProductCount) {
        this.totalProductCount = totalProductCount;
    }

    public int getTotalSmokeCount() {
        return totalSmokeCount;
    }

    public void setTotalSmokeCount(int totalSmokeCount) {
        this.totalSmokeCount = totalSmokeCount;
    }

    public int getTotalTarContent() {
        return totalTarContent;
    }

    public void setTotalTarContent(int totalTarContent) {
        this.totalTarContent = totalTarContent;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
