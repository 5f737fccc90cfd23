// Stand-in for the hermes page manager: the base activities add themselves while alive, so pages can be closed together.
package com.nd.hy.android.hermes.frame.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PageManager {

    public static final PageManager INSTANCE = new PageManager();

    private final List<Activity> pages = new ArrayList<>();

    private PageManager() {
    }

    public synchronized void add(Activity activity) {
        if (!pages.contains(activity)) {
            pages.add(activity);
        }
    }

    public synchronized void remove(Activity activity) {
        pages.remove(activity);
    }

    public void destroyExcept(Class<? extends Activity> keep) {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(pages);
        }
        for (Activity page : copy) {
            if (keep == null || !keep.isInstance(page)) {
                if (!page.isFinishing()) {
                    page.finish();
                }
            }
        }
    }

    public void destroyAll() {
        destroyExcept(null);
    }
}
