// Stand-in for the CloudAtlas analytics agent: nothing is reported anywhere.
package com.nd.cloudatlas;

import android.content.Context;

public final class CloudAtlasAgent {

    public static void prepare() {
    }

    public static void start() {
    }

    public static void init(Context context, boolean debug) {
    }

    public static void setEnabled(boolean enable) {
    }
}
