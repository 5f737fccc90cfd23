// Stand-in for the hermes assist library's account cache: the account name of the signed-in user.
package com.nd.hy.android.hermes.assist.util;

import com.nd.hy.android.hermes.assist.AssistModule;

public class AccountCacheUtils {

    public static String getCacheAccount() {
        return AssistModule.INSTANCE.getUserState().getUserName();
    }
}
