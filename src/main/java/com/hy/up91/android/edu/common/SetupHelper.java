package com.hy.up91.android.edu.common;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.AssistConfig;

/**
 * Hands the assist library the package (project) the profile setup works in: area and location
 * lists are asked for this project.
 */
public final class SetupHelper {

    private SetupHelper() {
    }

    public static void init() {
        int packageId = AppConfig.getPackageId();
        AssistConfig config = AssistConfig.getInstance();
        config.setPackageId(packageId);
        if (config.getProjectId() == 0) {
            config.setProjectId(packageId);
        }
    }
}
