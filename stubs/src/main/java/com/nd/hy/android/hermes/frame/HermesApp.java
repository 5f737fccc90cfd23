// Stand-in for the hermes framework's application class; exitApp closes every page of the app.
package com.nd.hy.android.hermes.frame;

import android.app.Application;

import com.nd.hy.android.hermes.frame.base.PageManager;

public class HermesApp extends Application {

    public static void exitApp() {
        PageManager.INSTANCE.destroyAll();
    }
}
