/*
 * Abstract base for dialog fragments. The subclass names a layout resource, which is inflated as
 * the content view, and that view is registered with ViewTracker when it is created, resumed on
 * each onResume and released on onDestroyView. Helper methods show non-empty toasts, start
 * activities with optional extras, and look up child views under a type the caller chooses.
 */
package com.hy.up91.android.edu.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.ui.tracker.ViewTracker;
import com.nd.hy.android.hermes.assist.view.util.ToastUtil;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;

/**
 * Base dialog fragment that inflates its layout and offers toast, navigation and view lookup helpers.
 */
public abstract class RxBaseDialogFragment extends AbsRxHermesDialogFragment {

    /**
     * Layout resource inflated by onCreateContentView; it is read each time the content view is
     * built.
     */
    protected abstract int getLayoutId();

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewTracker.get(getActivity()).attach(view, getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewTracker.get(getActivity()).resume(getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewTracker.get(getActivity()).release(getView());
    }

    protected void showToast(CharSequence toast) {
        // TextUtils.isEmpty is true for null and for zero length, so both are dropped without a
        // toast.
        if (TextUtils.isEmpty(toast)) return;
        ToastUtil.show(toast);
    }

    protected void openActivity(Class<?> target, Bundle bundle, boolean isFinishSelf) {
        Activity activity = getActivity();
        // A detached fragment has no activity, so the call does nothing.
        if (activity == null) return;
        Intent intent = new Intent(activity, target);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
        // The host activity is finished only after the new one has been started.
        if (isFinishSelf)
            activity.finish();
    }

    @SuppressWarnings("unchecked")
    public final <E extends View> E findView(int resId) {
        try {
            return (E) getView().findViewById(resId);
        } catch (ClassCastException ex) {
            Log.e(RxBaseDialogFragment.class.getSimpleName(), "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

}
