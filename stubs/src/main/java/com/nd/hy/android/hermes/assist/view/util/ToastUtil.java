// Stand-in for the hermes assist library's toast helper.
package com.nd.hy.android.hermes.assist.view.util;

import android.widget.Toast;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;

public class ToastUtil {

    public static void show(CharSequence text) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
