// Stand-in for the commons app-info utility: reads the app's own package information.
package com.nd.hy.android.commons.util.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
