/*
 * Shows a dialog saying that the entered account, a phone number or an email, is already
 * registered, and offers to log in as it, to bind another account, or to close. A factory method
 * stores the account and its flags in plain fields. initViews then fills in the texts and button
 * labels according to those flags, and every button is wired to the one onClick, which dispatches
 * on the view id. The phone case keeps the login button. The email case hides it and picks one of
 * two descriptions, depending on whether the email is already bound.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.hy.up91.android.edu.view.user.BindMobileVerifyActivity;
import com.nd.hy.android.commons.util.display.DensityUtil;
import com.nd.hy.android.commons.util.display.ScreenUtil;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up591.android.R;

public class AccountLoginNotifyDialog extends EduBaseFragmentDialog implements View.OnClickListener {


    private ImageView ivClose;
    private TextView tvAccount;
    private TextView tvBindDes;
    private Button btnEnsure;
    private Button btnBindOther;
    private Button btnBind;
    private String account;
    private boolean isMobile;
    /**
     * Read only in the email branch of bindViews; only the three-argument factory sets it, so it
     * stays false otherwise.
     */
    private boolean emailHasBind;

    public static AccountLoginNotifyDialog newInstance(String account, boolean isMobile) {
        AccountLoginNotifyDialog dialog = new AccountLoginNotifyDialog();
        dialog.account = account;
        dialog.isMobile = isMobile;
        return dialog;
    }

    /**
     * Delegates to the two-argument factory so that account and isMobile are set in one place,
     * then adds the bound flag.
     */
    public static AccountLoginNotifyDialog newInstance(String account, boolean isMobile,boolean hasBind) {
        AccountLoginNotifyDialog dialog = newInstance(account,isMobile);
        dialog.emailHasBind = hasBind;
        return dialog;
    }



    @Override
    protected int getLayoutId() {
        return R.layout.dialog_account_login_notify;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommonsDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        int[] size = ScreenUtil.getScreenSize(getActivity());
        if (null != getDialog()) {
            // Width is the screen width minus 48dp, which leaves 24dp per side; for example, a
            // 1080px screen at density 3 gives 1080 - 144 = 936px. The window keeps its current
            // height.
            getDialog().getWindow().setLayout(size[0] - DensityUtil.dip2px(getActivity(), 48), getDialog().getWindow().getAttributes().height);
        }
    }


    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // bindViews must run first, because setListeners dereferences the view fields that it
        // fills.
        bindViews();
        setListeners();
    }

    private void bindViews() {
        ivClose = findView(R.id.iv_close);
        tvAccount = findView(R.id.tv_account);
        tvBindDes = findView(R.id.tv_bind_des);
        btnEnsure = findView(R.id.btn_ensure);
        btnBind = findView(R.id.btn_bind);
        btnBindOther = findView(R.id.btn_bind_other);
        tvAccount.setText(account);

        if (isMobile) {
            tvBindDes.setText(R.string.mobile_has_regist_des);
            btnEnsure.setText(R.string.user_current_phone_number_login);
            btnBindOther.setText(R.string.bind_other_phone);
            btnBind.setText(R.string.text_bind_email);

        } else {
            tvBindDes.setText(  emailHasBind ? R.string.the_email_has_bind_current_account:R.string.email_has_regist_des);
            // In the email case the login button is gone, so btn_ensure cannot reach onClick,
            // although setListeners still registers it.
            btnEnsure.setVisibility(View.GONE);
            btnBindOther.setText(R.string.bind_other_email);
            btnBind.setText(R.string.text_bind_phone_number);
        }

    }

    private void setListeners() {
        ivClose.setOnClickListener(this);
        btnEnsure.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        btnBindOther.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {


        int id = v.getId();
        if (id == R.id.btn_ensure) {
            //登录已绑定的手机号码
            loginWithAccount();

        } else if (id == R.id.iv_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.btn_bind_other) {
            dismissAllowingStateLoss();
        } else if (id == R.id.btn_bind) {
            // Closes the dialog first. For a phone account it then opens the phone-binding verify
            // screen with an empty string argument; for an email account it finishes the host
            // activity.
            dismissAllowingStateLoss();
           if (isMobile){
               BindMobileVerifyActivity.start(getActivity(), "");
           }else {
               getActivity().finish();
           }

        }
    }

    private void loginWithAccount() {
        // Logs in as the stored account through the shared user state; unlike the other buttons,
        // this path does not dismiss the dialog.
        AssistModule.INSTANCE.getUserState().loginAs(account);
    }
}
