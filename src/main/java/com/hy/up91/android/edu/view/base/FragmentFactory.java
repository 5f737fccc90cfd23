/*
 * Builds the fragment for a menu tag: PaperFragment for its own tag and OfflineCourseFragment for
 * any other, with args attached only when not null.
 */
package com.hy.up91.android.edu.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.hy.up91.android.edu.view.fragment.OfflineCourseFragment;
import com.hy.up91.android.edu.view.fragment.PaperFragment;

public final class FragmentFactory {

    public static Fragment create(MenuFragmentTag tag, Bundle args) {
        Fragment fragment = tag == MenuFragmentTag.PaperFragment ? PaperFragment.newInstance() : new OfflineCourseFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }
}
