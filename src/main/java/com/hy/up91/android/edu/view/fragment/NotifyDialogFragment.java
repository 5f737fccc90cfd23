/*
 * Generic confirm dialog. Its title, message and confirm label live in the arguments bundle
 * written by newInstance, so they survive recreation. The confirm listener is held only in a
 * field, so after recreation it is null until set again, and confirm then just closes.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.up591.android.R;

/** Title (optional), message, cancel and confirm; confirm calls the listener. */
public class NotifyDialogFragment extends EduBaseFragmentDialog implements View.OnClickListener {

    private OnConfirmListener onConfirmListener;

    /**
     * A null or empty title hides the title view entirely.
     */
    public static NotifyDialogFragment newInstance(String title, String content, String confirmText) {
        NotifyDialogFragment dialog = new NotifyDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("confirm", confirmText);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Not saved in the arguments; set it each time the dialog is created or recreated.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_notify_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        TextView title = findView(R.id.tv_notify_title);
        String titleText = getArguments().getString("title");
        // GONE rather than INVISIBLE, so an absent title takes no space.
        title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        title.setText(titleText);
        ((TextView) findView(R.id.tv_notify_content)).setText(getArguments().getString("content"));
        TextView confirm = findView(R.id.tv_notify_confirm);
        confirm.setText(getArguments().getString("confirm"));
        confirm.setOnClickListener(this);
        findView(R.id.tv_notify_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog; only confirm, and only with a listener set, notifies.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.tv_notify_confirm && onConfirmListener != null) {
            onConfirmListener.onConfirm();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
