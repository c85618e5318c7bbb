package com.dravelio.qingyan;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that are alive, so that all of them can be closed at once (logout).
 */
public class AppManager {
    private static final AppManager sInstance = new AppManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static AppManager getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    /**
     * Forgets the activity and finishes it if it is still running (not when it is being destroyed).
     */
    public void finishActivity(Activity activity) {
        mActivities.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * Finishes every screen except the given one (null: all of them).
     */
    public void finishAllActivity(Activity except) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity != except) {
                finishActivity(activity);
            }
        }
    }
}
