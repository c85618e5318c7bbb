// Stand-in for the LeanCloud analytics service SDK (com.avos.avoscloud): the device installation,
// whose id and fields are kept in the app's own preferences file instead of on the service.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AVInstallation {
    private static AVInstallation sCurrent;
    private final String mInstallationId;
    private final Map<String, Object> mData = new HashMap<>();

    private AVInstallation(String installationId) {
        mInstallationId = installationId;
    }

    private static SharedPreferences prefs() {
        return AVOSCloud.applicationContext.getSharedPreferences("avos_installation", Context.MODE_PRIVATE);
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (sCurrent == null) {
            String id = prefs().getString("installationId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs().edit().putString("installationId", id).apply();
            }
            sCurrent = new AVInstallation(id);
        }
        return sCurrent;
    }

    public void put(String key, Object value) {
        mData.put(key, value);
    }

    public void saveInBackground() {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Object> entry : mData.entrySet()) {
            editor.putString("field_" + entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
    }

    public String getInstallationId() {
        return mInstallationId;
    }
}
