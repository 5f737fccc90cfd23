// Stand-in for the sign-in SDK's session purpose codes (the app itself uses 11 for SMS login and 13 for a mobile change).
package com.nd.smartcan.accountclient.proxy;

public enum UCSessionType {
    REGISTER(10);

    private final int value;

    UCSessionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
