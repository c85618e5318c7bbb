// Stand-in for the LeanCloud analytics service SDK (com.avos.avoscloud): page visits, custom events
// and crash reports are written to the log under the tag "AVAnalytics" instead of being uploaded.
package com.avos.avoscloud;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AVAnalytics {
    static final String TAG = "AVAnalytics";
    private static final Map<String, Long> sPageStart = new HashMap<>();
    private static boolean sCrashReportInstalled;

    public static void enableCrashReport(Context context, boolean enable) {
        if (!enable || sCrashReportInstalled) {
            return;
        }
        sCrashReportInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e(TAG, "crash in " + t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public static void onResume(Context context) {
        sPageStart.put(context.getClass().getName(), SystemClock.elapsedRealtime());
    }

    public static void onPause(Context context) {
        Long start = sPageStart.remove(context.getClass().getName());
        if (start != null) {
            Log.i(TAG, "page " + context.getClass().getSimpleName() + " "
                    + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId + " from " + context.getClass().getSimpleName());
    }
}
