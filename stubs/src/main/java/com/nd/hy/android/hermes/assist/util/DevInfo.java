// Stand-in for the hermes assist library's device info: the device account used for tourist sign-in.
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.provider.Settings;

public class DevInfo {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "device";
    }

    // derived from the id, so a device always signs in the same way
    public static String getDevicePassword(Context context) {
        return Integer.toHexString((getDeviceId(context) + "@" + context.getPackageName()).hashCode());
    }
}
