// Stand-in for the hermes assist library's auth provider: the signed-in account for uploads.
package com.nd.hy.android.hermes.assist;

public class AuthProvider {
    private static final AuthProvider instance = new AuthProvider();

    public static AuthProvider getInstance() {
        return instance;
    }

    public long getUserId() {
        return AssistModule.INSTANCE.getUserState().getAccountId();
    }
}
