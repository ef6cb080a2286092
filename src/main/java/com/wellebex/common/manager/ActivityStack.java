package com.wellebex.common.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities in the order they were created; the last one is the current screen.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The screen on top, null when none is open. */
    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
