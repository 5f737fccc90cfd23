// Stand-in for the hermes assist library's theme helper: day/night mode and theme attribute lookup.
package com.nd.hy.android.hermes.assist.view.theme;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

// attributes resolve against Theme_App_Days by day and Theme_App_Nights by night
public class ThemeUtils {

    public static boolean isDayMode() {
        return AppContextHolder.getContext().getSharedPreferences("assist_theme", 0).getBoolean("day", true);
    }

    public static void toggleDayNight() {
        AppContextHolder.getContext().getSharedPreferences("assist_theme", 0).edit().putBoolean("day", !isDayMode()).commit();
    }

    public static void applyTheme(Activity activity) {
        int theme = isDayMode() ? R.style.Theme_App_Days : R.style.Theme_App_Nights;
        AppContextHolder.getContext().setTheme(theme);
        activity.setTheme(theme);
        activity.recreate();
    }

    public static int getAttrResId(int attr) {
        return resolve(attr).resourceId;
    }

    public static int getAttrResourceId(int attr) {
        return getAttrResId(attr);
    }

    public static int getResourceId(int attr) {
        return getAttrResId(attr);
    }

    public static int getAttrColor(int attr) {
        TypedValue value = resolve(attr);
        return value.resourceId != 0 ? ContextCompat.getColor(AppContextHolder.getContext(), value.resourceId) : value.data;
    }

    public static int getColor(int attr) {
        return getAttrColor(attr);
    }

    private static TypedValue resolve(int attr) {
        Context themed = new ContextThemeWrapper(AppContextHolder.getContext(), isDayMode() ? R.style.Theme_App_Days : R.style.Theme_App_Nights);
        TypedValue value = new TypedValue();
        themed.getTheme().resolveAttribute(attr, value, true);
        return value;
    }
}
