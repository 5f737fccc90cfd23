// Stand-in for the hermes assist library's view-util theme helper; resolves like view.theme.ThemeUtils.
package com.nd.hy.android.hermes.assist.view.util;

public class ThemeUtils {

    public static int getAttrResId(int attr) {
        return com.nd.hy.android.hermes.assist.view.theme.ThemeUtils.getAttrResId(attr);
    }
}
