/*
 * Feeds a CommonNavigator tab strip with one clickable title per string, coloured from theme
 * attributes, plus a line indicator. A tap on a title only reports its index to
 * OnTabSelectedListener. Any page switch is left to the listener.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.View;

import com.nd.hy.android.hermes.assist.view.theme.ThemeUtils;
import com.up591.android.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.a_2;

public class LoginTabNavigatorAdapter extends CommonNavigatorAdapter {

    private final String[] titles;
    private final OnTabSelectedListener listener;

    public LoginTabNavigatorAdapter(String[] titles, OnTabSelectedListener listener) {
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The tab count follows the array handed to the constructor.
        return titles.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        a_2 titleView = new a_2(context);
        titleView.setText(titles[index]);
        // The selected colour is the same attribute getIndicator uses, so the active title and the
        // underline match.
        titleView.setNormalColor(ThemeUtils.getColor(R.attr.color_other_login_type));
        titleView.setSelectedColor(ThemeUtils.getColor(R.attr.primary_textcolor));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is final, so each title reports the position it was built for.
                listener.onTabSelected(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(ThemeUtils.getColor(R.attr.primary_textcolor));
        return indicator;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int pos);
    }
}
