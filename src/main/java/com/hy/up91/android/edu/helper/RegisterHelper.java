package com.hy.up91.android.edu.helper;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.umeng.analytics.MobclickAgent;

/**
 * Registration bookkeeping.
 */
public final class RegisterHelper {

    private RegisterHelper() {
    }

    /** A registration was started from inside the app (not from the first start). */
    public static void onInnerRegister() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            MobclickAgent.onEvent(context, "REGISTER_INNER");
        }
    }
}
