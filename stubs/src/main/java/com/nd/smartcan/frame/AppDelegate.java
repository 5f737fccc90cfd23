// Stand-in for the smartcan frame's application delegate: binds the frame to the application context.
package com.nd.smartcan.frame;

import android.app.Application;

import com.nd.smartcan.frame.util.AppContextUtils;

public class AppDelegate {

    public AppDelegate(Application application, boolean debug) {
        AppContextUtils.init(application);
    }
}
