/*
 * Sets a page's title and a back button that closes it; the rest comes from the layout.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.up591.android.R;

public class MyMsgActivity extends EduBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_msg;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_page_title)).setText(R.string.my_msg_title);
        // Back only finishes this activity.
        findView(R.id.tv_page_back).setOnClickListener(v -> finish());
    }
}
