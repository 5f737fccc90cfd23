// Stand-in for the MobTech SDK entry point: keeps the application context for MobPush.
package com.mob;

import android.content.Context;

public final class MobSDK {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
