// Stand-in for the hermes assist library's cache cleaner: forgets the library's per-user caches on logout.
package com.nd.hy.android.hermes.assist.view.support;

import com.nd.hy.android.hermes.assist.cache.SettingInfoCache;

public class CacheUtils {

    public static void clear() {
        SettingInfoCache.prefs().edit().clear().apply();
    }
}
