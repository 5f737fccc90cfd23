// Stand-in for the QiYu chat SDK's user info: the user id and the extra fields as a JSON string.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    public String data;
}
