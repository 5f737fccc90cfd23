package com.hy.up91.android.edu.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The app account that a third-party sign-in (qq, weibo) was bound to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThirdLoginEntry implements Serializable {

    private int userId;
    private String platform;
    private String nickName;
    /** True when the app account was created by this sign-in. */
    private boolean newUser;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
