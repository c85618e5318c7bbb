/*
 * Collects the device model, an OS string such as "android " plus the version name, and the app
 * version name, then passes them to UserController.loginRecord.
 */
package com.dravelio.qingyan.util;

import android.content.Context;

import com.dravelio.qingyan.controller.UserController;

public class PostHelper {
    public static void loginRecord(Context context){
        String devices = AndroidUtils.getDriverModel();
        String os = "android" + " " + AndroidUtils.getDriverVersionName();
        String versionName = AndroidUtils.getAppVersionName(context);
        UserController.loginRecord(devices, os, versionName);
    }
}
