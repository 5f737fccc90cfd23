// Stand-in for MobPush's notification message: its content and the extras the app routes by.
package com.mob.pushsdk;

import java.util.HashMap;

public class MobPushNotifyMessage {

    private final String content;
    private final HashMap<String, String> extrasMap;

    public MobPushNotifyMessage(String content, HashMap<String, String> extrasMap) {
        this.content = content;
        this.extrasMap = extrasMap;
    }

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }

    @Override
    public String toString() {
        return content + " " + extrasMap;
    }
}
