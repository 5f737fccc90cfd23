// Stand-in for the hermes framework's context/resource utility; reads the context kept by AppContextHolder.
package com.nd.hy.android.hermes.frame.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class AppContextUtil {

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static String getString(int resId, Object... formatArgs) {
        return AppContextHolder.getContext().getString(resId, formatArgs);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return AppContextHolder.getContext().getString(resId, formatArgs);
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(AppContextHolder.getContext(), colorResId);
    }
}
