/*
 * Process-wide singleton list of open activities, so a group of screens can be closed together.
 * Screens add themselves in init and remove themselves in onDestroy; finishAll finishes every
 * listed activity not already finishing and empties the list.
 */
package com.fendarel.xzjs.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，用于一次关闭多个界面
 */
public class ActivityManager {
    private static ActivityManager instance;
    private List<Activity> activitys = new ArrayList<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are skipped, so a single remove undoes any number of adds.
        if (!activitys.contains(activity)) {
            activitys.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activitys.remove(activity);
    }

    public List<Activity> getActivitys() {
        return activitys;
    }

    public void finishAll() {
        // Iterates over a copy, so any removal from the list during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activitys)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activitys.clear();
    }
}
