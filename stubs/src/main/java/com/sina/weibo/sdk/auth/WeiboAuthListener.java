// Stand-in for the Weibo SDK's authorisation listener; onComplete gets the extras "uid" (open id) and "access_token".
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(Exception e);
}
