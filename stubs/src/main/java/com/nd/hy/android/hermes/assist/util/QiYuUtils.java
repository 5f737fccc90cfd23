// Stand-in for the hermes assist library's QiYu customer-service helper: keeps the init state; no chat service.
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.widget.Toast;

import com.qiyukf.unicorn.api.ConsultSource;

public class QiYuUtils {
    private static boolean initialized;

    public static boolean isInit() {
        return initialized;
    }

    public static void init(String avatarUrl) {
        initialized = true;
    }

    public static void updateOptions(String avatarUrl) {
    }

    public static void startChat(Context context, ConsultSource source) {
        Toast.makeText(context, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }
}
