/*
 * Keeps one process-wide list of activities that callers add and remove.
 */
package com.bralerix.klips;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The activities alive now. */
public class AppActivityManager {

    private static final AppActivityManager instance = new AppActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are kept, so adding the same activity twice needs two removals.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
