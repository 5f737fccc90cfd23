// Stand-in for the hermes framework's resource helper; reads strings through the context kept by AppContextHolder.
package com.nd.hy.android.hermes.frame.base;

public class ResourceHelper {

    public static String getString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }
}
