// Stand-in for the hermes framework's context provider; reads the context kept by AppContextHolder.
package com.nd.hy.android.hermes.frame.base;

import android.content.Context;

public class ContextProvider {

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
