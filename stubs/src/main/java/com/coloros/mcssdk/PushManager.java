// Stand-in for the OPPO push SDK (no push service here): support follows the device maker; register hands back a registration id kept per install.
package com.coloros.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        String maker = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase();
        return maker.contains("oppo") || maker.contains("oneplus") || maker.contains("realme");
    }

    public synchronized void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.callback = callback;
        SharedPreferences sp = context.getSharedPreferences("oppo_push", Context.MODE_PRIVATE);
        if (!sp.contains("register_id")) {
            sp.edit().putString("register_id", UUID.randomUUID().toString()).apply();
        }
        callback.onRegister(0, sp.getString("register_id", null));
    }
}
