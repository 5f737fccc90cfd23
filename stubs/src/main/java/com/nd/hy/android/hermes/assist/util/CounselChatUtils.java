// Stand-in for the hermes assist library's XiaoNeng counsel chat helper: keeps the signed-in chat user; no chat service.
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.widget.Toast;

import cn.xiaoneng.e.k;

public class CounselChatUtils {
    private static String userName;

    public static void initXNSDK(Context context, String siteId, String sdkKey) {
    }

    public static void loginXNSDK(String uid, String name) {
        userName = name;
    }

    public static void logoutXNSDK() {
        userName = null;
    }

    public static void startAction(k setting) {
    }

    public static void toCounselChat(Context context) {
        Toast.makeText(context, "在线客服暂不可用" + (userName == null ? "" : "（" + userName + "）"), Toast.LENGTH_SHORT).show();
    }

    public static Ringtone initRingtone(Context context) {
        return RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }
}
