// Stand-in for the commons view tracker: remembers the page name of each attached view until released.
package com.nd.hy.android.commons.ui.tracker;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewTracker {

    private static final Map<View, String> PAGES = new WeakHashMap<>();
    private static final ViewTracker INSTANCE = new ViewTracker();

    public static ViewTracker get(Activity activity) {
        return INSTANCE;
    }

    public synchronized void attach(View view, String pageName) {
        if (view != null) PAGES.put(view, pageName);
    }

    public synchronized void resume(View view) {
        if (view != null && PAGES.containsKey(view)) Log.d("ViewTracker", "page shown: " + PAGES.get(view));
    }

    public synchronized void release(View view) {
        if (view != null) PAGES.remove(view);
    }
}
