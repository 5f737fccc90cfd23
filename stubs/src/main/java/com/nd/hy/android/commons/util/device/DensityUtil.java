// Stand-in for the commons device density utility: dp to pixels with the display density.
package com.nd.hy.android.commons.util.device;

import android.content.Context;

public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
