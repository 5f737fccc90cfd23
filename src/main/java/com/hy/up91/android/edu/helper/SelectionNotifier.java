package com.hy.up91.android.edu.helper;

import com.nd.hy.android.commons.bus.EventBus;

/**
 * Announces that the current special or course changed, so screens showing course data reload.
 */
public final class SelectionNotifier {

    /** Event posted on every change. */
    public static final String EVENT_SELECTION_CHANGED = "COURSE_SELECTION_CHANGED";

    private SelectionNotifier() {
    }

    public static void notifyChanged() {
        EventBus.post(EVENT_SELECTION_CHANGED);
    }
}
