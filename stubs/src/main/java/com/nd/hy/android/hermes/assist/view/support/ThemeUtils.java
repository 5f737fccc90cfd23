// Stand-in for the hermes assist library's support theme helper; resolves like view.theme.ThemeUtils.
package com.nd.hy.android.hermes.assist.view.support;

public class ThemeUtils {

    public static int getColor(int attr) {
        return com.nd.hy.android.hermes.assist.view.theme.ThemeUtils.getAttrColor(attr);
    }
}
