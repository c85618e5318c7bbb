package com.dravelio.qingyan.util;

import android.util.Log;

import com.dravelio.qingyan.constants.Constants;

/**
 * Logs only in development builds (Constants.DEV_MODE).
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        if (Constants.DEV_MODE) {
            Log.e(tag, msg);
        }
    }
}
