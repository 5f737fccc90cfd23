package com.hy.up91.android.edu.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.hy.up91.android.edu.view.fragment.BaseLoginFragment;

import java.util.List;

public class LoginPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseLoginFragment> fragments;

    public LoginPagerAdapter(FragmentManager fm, List<BaseLoginFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
