// Stand-in for the commons dialog utility: shows a built DialogFragment under a tag, replacing one shown under that tag.
package com.nd.hy.android.commons.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class DialogUtils {

    public interface DialogBuilder<T extends DialogFragment> {
        T build();
    }

    public static void show(FragmentManager fm, DialogBuilder<? extends DialogFragment> builder, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment old = fm.findFragmentByTag(tag);
        if (old != null) {
            ft.remove(old);
        }
        builder.build().show(ft, tag);
    }

    public static void safeShow(FragmentManager fm, DialogBuilder<? extends DialogFragment> builder, String tag) {
        if (fm == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        Fragment old = fm.findFragmentByTag(tag);
        if (old != null) {
            ft.remove(old);
        }
        ft.add(builder.build(), tag);
        ft.commitAllowingStateLoss();
    }
}
