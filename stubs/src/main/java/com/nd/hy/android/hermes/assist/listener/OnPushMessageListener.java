// Stand-in for the hermes assist library's listener told when a push message arrives.
package com.nd.hy.android.hermes.assist.listener;

public interface OnPushMessageListener {
    void onPushMessage();
}
