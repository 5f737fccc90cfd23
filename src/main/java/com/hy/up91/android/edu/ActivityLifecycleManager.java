/*
 * Counts how many activities are started, adding one on each start callback and taking one away on
 * each stop; every other lifecycle callback does nothing.
 */
package com.hy.up91.android.edu;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The home page's app lifecycle listener; it counts the started activities.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private int startedCount;

    public ActivityLifecycleManager(Activity host) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The floor of zero means a stop without a matching start leaves the count at 0 instead of
        // going to -1.
        startedCount = Math.max(0, startedCount - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
