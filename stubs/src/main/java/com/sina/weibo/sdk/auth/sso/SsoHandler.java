// Stand-in for the Weibo SDK's sign-on handler (a = authorize, shrunk name as callers write it): asks an authorising page by intent and hands its "uid" and "access_token" to the listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public static final int REQUEST_CODE = 0x7B01;

    private final Activity activity;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void a(WeiboAuthListener listener) {
        this.listener = listener;
        try {
            activity.startActivityForResult(new Intent("com.sina.weibo.sdk.action.AUTHORIZE"), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            this.listener = null;
            listener.onWeiboException(e);
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        WeiboAuthListener target = listener;
        if (requestCode != REQUEST_CODE || target == null) {
            return;
        }
        listener = null;
        Bundle values = data == null ? null : data.getExtras();
        if (resultCode == Activity.RESULT_OK && values != null && values.getString("uid") != null
                && values.getString("access_token") != null) {
            target.onComplete(values);
        } else {
            target.onCancel();
        }
    }
}
