package com.hy.up91.android.edu.common;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.AssistConfig;

/**
 * Spreads a change of the main course package.
 */
public final class PackageChangeHelper {

    /** Event posted after the package changed, with the new package id. */
    public static final String EVENT_PACKAGE_CHANGED = "PACKAGE_CHANGED";

    private PackageChangeHelper() {
    }

    public static void onPackageChanged() {
        int packageId = AppConfig.getPackageId();
        AssistConfig.getInstance().setPackageId(packageId);
        AppConfig.cacheConfig();
        EventBus.post(EVENT_PACKAGE_CHANGED, Integer.valueOf(packageId));
    }
}
