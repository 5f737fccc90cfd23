package com.hy.up91.android.edu.view;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hy.up91.android.edu.model.AdEntry;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;

/** The "mine" page entry, read as JSON (title, des, icon, link) from the online parameters. */
public final class OnlineEntryProvider {

    public static AdEntry getOnlineEntry() {
        String json = OnlineParamUtils.getParamValueWithParamName("mine_online_entry");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            AdEntry entry = new Gson().fromJson(json, AdEntry.class);
            return entry == null || TextUtils.isEmpty(entry.getTitle()) ? null : entry;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
