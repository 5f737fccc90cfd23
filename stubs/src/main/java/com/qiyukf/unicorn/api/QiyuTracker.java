// Stand-in for the QiYu chat SDK's page tracker: nothing is reported anywhere.
package com.qiyukf.unicorn.api;

import android.support.v4.app.Fragment;

public final class QiyuTracker {

    public static void onResume(Fragment fragment, String pageName) {
    }

    public static void onPause(Fragment fragment, String pageName) {
    }
}
