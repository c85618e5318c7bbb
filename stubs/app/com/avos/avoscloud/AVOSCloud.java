// Stand-in for the LeanCloud analytics service SDK (com.avos.avoscloud): only what the app calls.
// It keeps the app's id and key and the application context for AVAnalytics and AVInstallation.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    static Context applicationContext;
    static String applicationId;
    static String clientKey;

    public static void initialize(Context context, String appId, String appKey) {
        applicationContext = context.getApplicationContext();
        applicationId = appId;
        clientKey = appKey;
    }
}
