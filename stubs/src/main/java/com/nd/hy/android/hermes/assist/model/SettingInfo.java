// Stand-in for the hermes assist library's user settings model.
package com.nd.hy.android.hermes.assist.model;

public class SettingInfo {
    public boolean remind;
    public boolean allowDownloadRes;

    public boolean isRemind() {
        return remind;
    }

    public boolean isAllowDownloadRes() {
        return allowDownloadRes;
    }
}
