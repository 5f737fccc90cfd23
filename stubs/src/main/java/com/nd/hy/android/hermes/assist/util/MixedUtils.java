// Stand-in for the hermes assist library's mixed helpers: screen size.
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class MixedUtils {

    public static int[] getScreenDimention(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
