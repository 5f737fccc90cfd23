// Stand-in for the hermes framework's AppContext accessor; reads the context kept by AppContextHolder.
package com.nd.hy.android.hermes.frame.base;

import android.content.Context;

public class AppContext {

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static String getString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }
}
