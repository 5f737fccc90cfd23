// Stand-in for the hermes assist base activity: layout, @Restore from extras, initViews hook, EventBus registration, postAction.
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.ActionExecutor;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.PageManager;
import com.nd.hy.android.hermes.frame.view.ScreenSupport;

public abstract class BaseActivity extends FragmentActivity {

    private boolean destroyed;

    protected abstract int getLayoutId();

    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageManager.INSTANCE.add(this);
        ScreenSupport.restore(this, getIntent().getExtras());
        onCreateInternal(savedInstanceState);
        EventBus.register(this);
    }

    protected void onCreateInternal(Bundle savedInstanceState) {
        setContentView(getLayoutId());
        initViews(savedInstanceState);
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

    protected <T> void postAction(Action<T> action, RequestCallback<T> callback) {
        ActionExecutor.post(new ActionExecutor.Host() {
            @Override
            public boolean isAlive() {
                return !destroyed;
            }
        }, action, callback);
    }
}
