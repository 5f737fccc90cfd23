// Stand-in for the hermes assist library's image loader setup: prepares Glide.
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.bumptech.glide.Glide;

public class ImageLoaderHelper {

    public static void init(Context context) {
        Glide.get(context);
    }
}
