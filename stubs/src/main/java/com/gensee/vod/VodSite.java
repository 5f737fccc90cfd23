// Stand-in for the Gensee video SDK's replay site: no player here, it only keeps its initialised state.
package com.gensee.vod;

import android.content.Context;

public class VodSite {

    /** Told when the SDK is ready. */
    public interface OnInitListener {
        void onInit(boolean success);
    }

    private static Context sContext;

    public static synchronized void init(Context context, OnInitListener listener) {
        sContext = context;
        if (listener != null) {
            listener.onInit(true);
        }
    }

    public static synchronized void release() {
        sContext = null;
    }
}
