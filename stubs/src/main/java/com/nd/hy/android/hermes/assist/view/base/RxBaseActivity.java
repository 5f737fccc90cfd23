// Stand-in for the hermes assist Rx base activity: a BaseActivity with immersiveMode, the initData hook, showToast and openActivity.
package com.nd.hy.android.hermes.assist.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public abstract class RxBaseActivity extends BaseActivity {

    protected boolean immersiveMode;

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        if (immersiveMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreateInternal(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    protected void showToast(int resId) {
        showMessage(getString(resId));
    }

    protected void openActivity(Class<?> target, Bundle extras, boolean finishSelf) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finishSelf) {
            finish();
        }
    }
}
