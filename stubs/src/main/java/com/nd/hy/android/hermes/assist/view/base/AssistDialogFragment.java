// Stand-in for the hermes assist dialog fragment: an AbsRxHermesDialogFragment showing the layout of getLayoutId().
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;

public abstract class AssistDialogFragment extends AbsRxHermesDialogFragment {

    protected abstract int getLayoutId();

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) getView().findViewById(id);
    }
}
