// Stand-in for the hermes assist tracked fragment: a TrackRxBaseFragment whose hook is initData, with openActivity and postAction.
package com.nd.hy.android.hermes.assist.view.base;

import android.content.Intent;
import android.os.Bundle;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.ActionExecutor;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

public abstract class TrackAssistFragment extends TrackRxBaseFragment {

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initData(savedInstanceState);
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
