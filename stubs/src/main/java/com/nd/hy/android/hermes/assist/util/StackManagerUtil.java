// Stand-in for the hermes assist library's activity stack manager: finishes every open activity.
package com.nd.hy.android.hermes.assist.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class StackManagerUtil {
    private static final List<Activity> activities = new ArrayList<>();
    private static Application registeredOn;

    // AssistModule registers it on the app when it gets the user state
    public static synchronized void register(Application app) {
        if (registeredOn == app) {
            return;
        }
        registeredOn = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { activities.add(a); }
            public void onActivityDestroyed(Activity a) { activities.remove(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    public static void clearAllActivitys() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
