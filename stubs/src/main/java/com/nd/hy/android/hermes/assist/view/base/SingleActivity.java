// Stand-in for the hermes assist single-page activity: a BaseActivity whose hook is afterCreate.
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;

import com.nd.hy.android.hermes.frame.view.ScreenSupport;

public abstract class SingleActivity extends BaseActivity {

    protected abstract void afterCreate(Bundle savedInstanceState);

    @Override
    protected void initViews(Bundle savedInstanceState) {
        afterCreate(savedInstanceState);
    }

    protected static int generateLoaderId() {
        return ScreenSupport.generateLoaderId();
    }
}
