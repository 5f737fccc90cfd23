/*
 * Starts the QQ web sign-in for the login page and turns its answer into a third-party login on
 * that page. An answer comes either through onActivityResult, matched by request code, or through
 * onReceive as a broadcast; both paths end in deliver. After release drops the page, both paths
 * ignore any answer.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.up591.android.R;

/**
 * QQ sign-in for the login page: the QQ authorisation page's open id and token reach the login
 * page as that page's result or, in the browser flow, as the broadcast this receiver gets.
 */
public class QQAuthHelper extends BroadcastReceiver {

    /**
     * Lets onActivityResult ignore results meant for other requests.
     */
    private static final int REQUEST_QQ_LOGIN = 0x5101;

    /**
     * Set to null by release, after which every callback is ignored.
     */
    private AucLoginActivity activity;

    public QQAuthHelper(AucLoginActivity activity) {
        this.activity = activity;
    }

    public void login() {
        Intent intent = new Intent(activity, QQWAPLoginActivity.class);
        intent.putExtra("client_id", AppConfig.qqAppId);
        intent.putExtra("scope", "get_user_info");
        intent.putExtra("callback", AppConfig.qqCallbackUrl);
        activity.startActivityForResult(intent, REQUEST_QQ_LOGIN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_QQ_LOGIN || activity == null) {
            return;
        }
        // A result that is not RESULT_OK, or OK with no data, is reported as a cancelled login.
        if (resultCode == Activity.RESULT_OK && data != null) {
            deliver(data);
        } else {
            activity.showMessage(activity.getString(R.string.third_login_canceled));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity != null) {
            deliver(intent);
        }
    }

    private void deliver(Intent data) {
        String openId = data.getStringExtra("openid");
        // The arguments passed are a text label holding the open id, the open id, the platform
        // name "qq" and the access token.
        activity.loginThirdParty("qq login: " + openId, openId, "qq", data.getStringExtra("access_token"));
    }

    public void release() {
        activity = null;
    }
}
