// Stand-in for the hermes assist library's settings cache: SettingInfo per key, as JSON in SharedPreferences.
package com.nd.hy.android.hermes.assist.cache;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

public class SettingInfoCache {

    public static SettingInfo get(String key) {
        String json = prefs().getString(key, null);
        return json == null ? null : new Gson().fromJson(json, SettingInfo.class);
    }

    public static void put(String key, SettingInfo info) {
        prefs().edit().putString(key, new Gson().toJson(info)).apply();
    }

    public static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("assist_setting_info", 0);
    }
}
