package com.bradara.utilcode.util;

import android.app.Activity;

public class ActivityUtils {

    /**
     * True while the activity is neither finishing nor destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        // A null activity counts as not alive, so callers need no separate null check.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
