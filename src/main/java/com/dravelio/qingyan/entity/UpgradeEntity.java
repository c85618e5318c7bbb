package com.dravelio.qingyan.entity;

/**
 * The latest app version: its code and name, its release notes and where to download it.
 */
public class UpgradeEntity {
    int versionCode;
    String versionName;
    String description;
    String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
