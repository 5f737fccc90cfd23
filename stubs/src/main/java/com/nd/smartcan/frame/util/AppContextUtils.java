// Stand-in for the smartcan frame's application-context holder.
package com.nd.smartcan.frame.util;

import android.content.Context;

public final class AppContextUtils {

    private static Context context;

    public static void init(Context ctx) {
        // Prefers the application context when present.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
