// Stand-in for the hermes framework's application context holder: keeps the application context set at start-up.
package com.nd.hy.android.hermes.frame.base;

import android.content.Context;

public class AppContextHolder {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("AppContextHolder.init(context) has not been called");
        }
        return context;
    }

    public static String getString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }
}
