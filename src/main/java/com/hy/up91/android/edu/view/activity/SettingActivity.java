package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.nd.hy.android.commons.util.app.AppInfoUtils;
import com.up591.android.R;

public class SettingActivity extends EduBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_page_title)).setText(R.string.setting_title);
        findView(R.id.tv_page_back).setOnClickListener(v -> finish());
        ((TextView) findView(R.id.tv_setting_version)).setText(getString(R.string.setting_version, AppInfoUtils.getVersionName(this)));
    }
}
