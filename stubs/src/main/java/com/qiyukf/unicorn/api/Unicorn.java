// Stand-in for the QiYu chat SDK entry point (no chat service here): keeps the user info it is given.
package com.qiyukf.unicorn.api;

public final class Unicorn {

    private static YSFUserInfo userInfo;

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }
}
