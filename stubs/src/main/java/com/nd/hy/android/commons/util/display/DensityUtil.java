// Stand-in for the commons display density utility: dp to pixels with the display density.
package com.nd.hy.android.commons.util.display;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
