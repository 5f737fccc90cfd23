// Stand-in for the course platform SDK's entry point: keeps the context and the data config the app hands in.
package com.nd.hy.android.platform.course.view;

import android.content.Context;

import com.nd.hy.android.platform.course.data.protocol.CourseDataConfig;

public class CoursePlatform {

    private static Context sContext;
    private static CourseDataConfig sConfig;

    public static void init(Context context, CourseDataConfig config) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        sConfig = config;
    }

    public static void setContext(Context context) {
        if (context != null) {
            sContext = context;
        }
    }

    /** The context handed in, or null before init. */
    public static Context getContext() {
        return sContext;
    }

    /** The config handed in, or null while the course SDK is not initialised (simple mode). */
    public static CourseDataConfig getConfig() {
        return sConfig;
    }
}
