// Stand-in for the hermes assist Rx base activity: @Restore from extras, onCreateInternal (immersiveMode, layout, initData), EventBus registration.
package com.nd.hy.android.hermes.assist.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.ActionExecutor;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.PageManager;
import com.nd.hy.android.hermes.frame.view.ScreenSupport;

public abstract class RxBaseActivity extends FragmentActivity {

    protected boolean immersiveMode;

    private boolean destroyed;

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageManager.INSTANCE.add(this);
        ScreenSupport.restore(this, getIntent().getExtras());
        onCreateInternal(savedInstanceState);
        EventBus.register(this);
    }

    protected void onCreateInternal(Bundle savedInstanceState) {
        if (immersiveMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(getLayoutId());
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        EventBus.unregister(this);
        PageManager.INSTANCE.remove(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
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

    protected <T> void postAction(Action<T> action, RequestCallback<T> callback) {
        ActionExecutor.post(new ActionExecutor.Host() {
            @Override
            public boolean isAlive() {
                return !destroyed;
            }
        }, action, callback);
    }
}
