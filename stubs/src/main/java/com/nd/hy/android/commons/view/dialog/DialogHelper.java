// Stand-in for the commons view dialog helper: showDialog as DialogUtils.show.
package com.nd.hy.android.commons.view.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.commons.ui.dialog.DialogUtils;

public class DialogHelper {

    public interface DialogBuilder<T extends DialogFragment> extends DialogUtils.DialogBuilder<T> {
    }

    public static void showDialog(FragmentManager fm, DialogBuilder<? extends DialogFragment> builder, String tag) {
        DialogUtils.show(fm, builder, tag);
    }
}
