// Stands in for com.gdswww.library.activity.AppManager (the maker's own library, not served by any
// registry), written from its callers in the app.
package com.gdswww.library.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** A stack of activities registered by the order screens, closed together after a payment. */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
