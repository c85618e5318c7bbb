/*
 * Lazily builds one instance over a private preferences file named app_data and offers typed reads
 * with fixed defaults, plus float writes.
 */
package com.dravelio.qingyan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravelio.qingyan.MyApplication;

/**
 * The app's own data (smoke settings, pedometer counts) in a preferences file apart from the
 * account's.
 */
public class AppDataManager {
    private static AppDataManager sInstance;
    private final SharedPreferences mSpf;

    private AppDataManager() {
        mSpf = MyApplication.getInstance().getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot each create an instance on first use.
     */
    public static synchronized AppDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppDataManager();
        }
        return sInstance;
    }

    public SharedPreferences.Editor getEditor() {
        // Each call returns a new editor, and its changes take effect only after the caller
        // commits or applies it.
        return mSpf.edit();
    }

    public int getInt(String key) {
        // Missing keys read as 0, 0f or null, so a stored zero cannot be told apart from an absent
        // key.
        return mSpf.getInt(key, 0);
    }

    public float getFloat(String key) {
        return mSpf.getFloat(key, 0f);
    }

    public float getFloat(String key, float defValue) {
        return mSpf.getFloat(key, defValue);
    }

    public String getString(String key) {
        return mSpf.getString(key, null);
    }

    public void setData(String key, float value) {
        // apply updates the in-memory values at once and writes the file in the background.
        mSpf.edit().putFloat(key, value).apply();
    }

    /**
     * Drops everything stored for the user (on logout).
     */
    public void cleanUserPreference() {
        mSpf.edit().clear().apply();
    }
}
