/*
 * A TabPagerAdapter limited to BaseLoginFragment pages; all paging behaviour is inherited.
 */
package com.hy.up91.android.edu.view.adapter;

import android.support.v4.app.FragmentManager;

import com.hy.up91.android.edu.view.fragment.BaseLoginFragment;

import java.util.List;

public class LoginPagerAdapter extends TabPagerAdapter {

    public LoginPagerAdapter(FragmentManager fm, List<BaseLoginFragment> fragments) {
        super(fm, fragments);
    }
}
