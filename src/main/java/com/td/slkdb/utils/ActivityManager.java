/*
 * Process-wide list of the open screens, filled and emptied by BaseActivity, so finishAll() can
 * close them all at once.
 */
package com.td.slkdb.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的界面
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Loops over a copy so that removals from the list while screens finish cannot break the
        // iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
