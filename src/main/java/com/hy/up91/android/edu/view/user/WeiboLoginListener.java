/*
 * Turns the Weibo SDK's answer into a login-page call: a completed authorisation signs in with the
 * uid and token, while a cancel or an error only shows a message.
 */
package com.hy.up91.android.edu.view.user;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.up591.android.R;

/**
 * Passes a finished Weibo authorisation to the login page, which signs in with it.
 */
public class WeiboLoginListener implements WeiboAuthListener {

    private final AucLoginActivity activity;

    public WeiboLoginListener(AucLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        // The uid and access_token are read from the bundle the SDK hands over on completion.
        String uid = values.getString("uid");
        activity.loginThirdParty("weibo login: " + uid, uid, "weibo", values.getString("access_token"));
    }

    @Override
    public void onCancel() {
        // Shown with the same text the QQ path uses for a cancelled login.
        activity.showMessage(activity.getString(R.string.third_login_canceled));
    }

    @Override
    public void onWeiboException(Exception e) {
        activity.showMessage(e.getMessage());
    }
}
