// Stand-in for the commons dialog utility (older name): safeShowDialogFragment as DialogUtils.safeShow.
package com.nd.hy.android.commons.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class DialogUtil {

    public interface DialogBuilder<T extends DialogFragment> extends DialogUtils.DialogBuilder<T> {
    }

    public static void safeShowDialogFragment(FragmentManager fm, DialogBuilder<? extends DialogFragment> builder, String tag) {
        DialogUtils.safeShow(fm, builder, tag);
    }
}
