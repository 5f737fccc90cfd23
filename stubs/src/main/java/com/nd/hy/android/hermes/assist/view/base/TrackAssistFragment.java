// Stand-in for the hermes assist tracked fragment: layout, @Restore from arguments, initData hook, Umeng page tracking, EventBus, postAction.
package com.nd.hy.android.hermes.assist.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.ActionExecutor;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.view.ScreenSupport;
import com.umeng.analytics.MobclickAgent;

public abstract class TrackAssistFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenSupport.restore(this, getArguments());
        EventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            MobclickAgent.onPageStart(getClass().getCanonicalName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            MobclickAgent.onPageEnd(getClass().getCanonicalName());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    public void showMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message) && getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToast(CharSequence message) {
        showMessage(message);
    }

    protected void openActivity(Class<?> target) {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), target));
        }
    }

    protected void openActivityWithExtras(Class<?> target, Bundle extras, boolean finishSelf) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finishSelf) {
            getActivity().finish();
        }
    }

    protected <T> void postAction(Action<T> action, RequestCallback<T> callback) {
        ActionExecutor.post(new ActionExecutor.Host() {
            @Override
            public boolean isAlive() {
                return isAdded() && !isRemoving();
            }
        }, action, callback);
    }
}
