// Stand-in for the sign-in SDK's signed-in user: id, name and the token the stand-in server handed out.
package com.nd.smartcan.accountclient;

public class CurrentUser {

    private final long userId;
    private final String userName;
    private final String accessToken;

    public CurrentUser(long userId, String userName, String accessToken) {
        this.userId = userId;
        this.userName = userName;
        this.accessToken = accessToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
