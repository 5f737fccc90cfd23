/*
 * Shows a two-button confirmation dialog whose title, content and button texts come from the
 * factory, and calls back the caller for the tapped button. The factory keeps the texts and both
 * listeners in plain fields. initViews copies the texts into the views and routes both button
 * clicks to onClick. onClick calls the positive or negative listener, then dismisses.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.util.display.DensityUtil;
import com.nd.hy.android.commons.util.display.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up591.android.R;

public class CommentDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private String title;
    private String content;
    private TextView negativeView;
    private TextView positiveView;
    private String negativeText;
    private String positiveText;
    /**
     * onClick calls both listeners with no null check, so callers must pass non-null listeners for
     * both.
     */
    private OnCancelListener cancelListener;
    private OnConfirmListener confirmListener;

    public static CommentDialogFragment newInstance(String title, String content, String negativeText, String positiveText,
                                                    OnCancelListener cancelListener, OnConfirmListener confirmListener) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        fragment.title = title;
        fragment.content = content;
        fragment.negativeText = negativeText;
        fragment.positiveText = positiveText;
        fragment.cancelListener = cancelListener;
        fragment.confirmListener = confirmListener;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notify_dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        int[] size = ScreenUtil.getScreenSize(getActivity());
        if (null != getDialog()) {
            // Width is the screen width minus 48dp, with the current window height kept.
            getDialog().getWindow().setLayout(size[0] - DensityUtil.dip2px(getActivity(), 48), getDialog().getWindow().getAttributes().height);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleView = getView().findViewById(R.id.tv_title);
        contentView = getView().findViewById(R.id.tv_content);
        titleView.setText(title);
        contentView.setText(content);
        positiveView = getView().findViewById(R.id.tv_positive);
        negativeView = getView().findViewById(R.id.tv_negative);
        negativeView.setText(negativeText);
        positiveView.setText(positiveText);
        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommonsDialog);
    }

    @Override
    protected int getAnimStyle () {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        // Any id other than tv_positive counts as cancel; only the two text views register this
        // listener, so in practice that means tv_negative.
        if (v.getId() == R.id.tv_positive) {
            confirmListener.onConfirm();
        }else {
            cancelListener.onCancel();
        }
        // The callback runs before the dismiss in both branches; allowing state loss lets the
        // dialog close even after state has been saved.
        dismissAllowingStateLoss();
    }

    public interface OnCancelListener{
        void onCancel();
    }

    public interface OnConfirmListener{
        void onConfirm();
    }
}
