// Stand-in for the hermes assist library's older theme helper; same behaviour as ThemeUtils.
package com.nd.hy.android.hermes.assist.view.theme;

import android.app.Activity;

public class ThemeUtil {

    public static boolean isDayMode() {
        return ThemeUtils.isDayMode();
    }

    public static int getAttrResId(int attr) {
        return ThemeUtils.getAttrResId(attr);
    }

    public static int getAttrColor(int attr) {
        return ThemeUtils.getAttrColor(attr);
    }

    public static void toggleDayNight() {
        ThemeUtils.toggleDayNight();
    }

    public static void applyTheme(Activity activity) {
        ThemeUtils.applyTheme(activity);
    }
}
