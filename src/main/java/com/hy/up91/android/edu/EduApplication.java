/*
 * Sets up the shared ComponentHelper when the process starts, in a fixed order that ends with
 * start(), and releases it on terminate.
 */
package com.hy.up91.android.edu;

import android.app.Application;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.smartcan.accountclient.UCEnv;

public class EduApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ComponentHelper helper = ComponentHelper.getInstance();
        helper.init(this);
        helper.initServices();
        // The account environment follows AppConfig.IS_TEST_ENV: pre-production when it is set,
        // production otherwise.
        helper.initAccount(AppConfig.IS_TEST_ENV ? UCEnv.PreProduct : UCEnv.Product);
        helper.initCourse();
        helper.start();
    }

    @Override
    public void onTerminate() {
        ComponentHelper.getInstance().release();
        super.onTerminate();
    }
}
