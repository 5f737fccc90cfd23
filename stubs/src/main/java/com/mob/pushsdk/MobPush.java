// Stand-in for MobPush (no push service here): keeps a registration id per install and the receivers, and delivers notifications handed to it.
package com.mob.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class MobPush {

    private static final List<MobPushReceiver> RECEIVERS = new ArrayList<>();

    /**
     * This stub makes up a random UUID and keeps it in preferences, while MobPush gets the
     * registration id from its push service.
     */
    public static synchronized void getRegistrationId(MobPushCallback callback) {
        SharedPreferences sp = MobSDK.getContext().getSharedPreferences("mobpush", Context.MODE_PRIVATE);
        if (!sp.contains("registration_id")) {
            sp.edit().putString("registration_id", UUID.randomUUID().toString()).apply();
        }
        callback.onCallback(sp.getString("registration_id", null));
    }

    public static synchronized void addPushReceiver(MobPushReceiver receiver) {
        RECEIVERS.add(receiver);
    }

    public static synchronized void deliverNotifyMessage(MobPushNotifyMessage message, boolean opened) {
        for (MobPushReceiver receiver : RECEIVERS) {
            if (opened) {
                receiver.onNotifyMessageOpenedReceive(MobSDK.getContext(), message);
            } else {
                receiver.onNotifyMessageReceive(MobSDK.getContext(), message);
            }
        }
    }
}
