// Stand-in for the commons screen utility: the display size in pixels as {width, height}.
package com.nd.hy.android.commons.util.display;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
