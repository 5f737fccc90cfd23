/*
 * Warns before binding again, showing the account from the arguments in the formatted message.
 * Confirm opens BindMobileActivity with "is_rebind" set to true; both buttons close the dialog.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.hy.up91.android.edu.view.user.BindMobileActivity;
import com.up591.android.R;

/** Second reminder before binding again; continue opens the bind screen in rebind mode. */
public class RebindNotifyDialog extends EduBaseFragmentDialog implements View.OnClickListener {

    /**
     * The account goes in the arguments bundle, so it survives recreation.
     */
    public static RebindNotifyDialog newInstance(String account) {
        RebindNotifyDialog dialog = new RebindNotifyDialog();
        Bundle args = new Bundle();
        args.putString("account", account);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rebind_notify;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_rebind_content)).setText(getString(R.string.rebind_notify_content, getArguments().getString("account")));
        findView(R.id.tv_rebind_cancel).setOnClickListener(this);
        findView(R.id.tv_rebind_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_rebind_confirm) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_rebind", true);
            openActivity(BindMobileActivity.class, bundle, false);
        }
        // Runs for both buttons, after the bind screen has been started on confirm.
        dismissAllowingStateLoss();
    }
}
