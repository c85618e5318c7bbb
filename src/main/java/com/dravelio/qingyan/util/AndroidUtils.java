/*
 * Reads build and device facts: the channel from the build flavour, the version code and name from
 * the package manager's entry for this app, and the model and release from Build.
 */
package com.dravelio.qingyan.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dravelio.qingyan.BuildConfig;

public class AndroidUtils {

    /**
     * The distribution channel the app was built for.
     */
    public static String getChannelId(Context context) {
        // The context is unused; the value is fixed at build time.
        return BuildConfig.FLAVOR;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 here, and the empty string below, stand for a package entry that could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * The device model, e.g. "Pixel 6".
     */
    public static String getDriverModel() {
        return Build.MODEL;
    }

    /**
     * The Android release of the device, e.g. "9".
     */
    public static String getDriverVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Looks up this app's own package; a NameNotFoundException yields null, which the callers turn
     * into defaults.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
