// Stand-in for the LeanCloud analytics service SDK (com.avos.avoscloud): page visits, custom events
// and crashes are written to the log under the tag "AVAnalytics" instead of being uploaded.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

public class AVAnalytics {
    static final String TAG = "AVAnalytics";

    public static void enableCrashReport(Context context, boolean enable) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (!enable || previous instanceof CrashReport) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashReport(previous));
    }

    public static void onResume(Context context) {
        Log.i(TAG, "page start " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "page end " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId + " from " + context.getClass().getSimpleName());
    }

    static class CrashReport implements Thread.UncaughtExceptionHandler {
        final Thread.UncaughtExceptionHandler previous;

        CrashReport(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Log.e(TAG, "crash in " + t.getName(), e);
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        }
    }
}
