/*
 * Shows a dialog that cannot be cancelled, saying the account is already bound to a phone number
 * or email. It offers a button to log in as that number and a skip link that an online parameter
 * can hide. The factory stores the number and the hasPhone flag as arguments under keys that match
 * the @Restore names on the fields. bindViews reads those fields to choose the phone or email
 * texts. onClick dispatches on the view id to log in, to skip, or otherwise to show a rebind
 * reminder or open the bind-phone screen with is_rebind set.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.hy.up91.android.edu.view.user.BindMobileActivity;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.ui.dialog.DialogUtil;
import com.nd.hy.android.commons.util.display.DensityUtil;
import com.nd.hy.android.commons.util.display.ScreenUtil;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.up591.android.R;

public class HasBindDialog extends EduBaseFragmentDialog implements View.OnClickListener {


    private TextView phoneNumberView;
    private TextView accountTypeView;
    private TextView thirdAccountView;
    private TextView jumpView;
    private Button loginButton;
    @Restore("phone_number")
    private String phoneNumber;
    @Restore("has_phone")
    private boolean hasPhone;
    /**
     * Name of the online parameter that switches the skip link.
     */
    private String onlineParamKey = "next_bind";


    public static HasBindDialog newInstance(String phoneNumber, boolean hasPhone) {
        HasBindDialog dialog = new HasBindDialog();
        // Kept as arguments, so a dialog the system recreates gets them back.
        Bundle args = new Bundle();
        args.putString("phone_number", phoneNumber);
        args.putBoolean("has_phone", hasPhone);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_has_bind;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, com.nd.hy.android.hermes.assist.R.style.CommonsDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            int[] size = ScreenUtil.getScreenSize(getActivity());
            // 32dp is subtracted in total; for example, a 1080px screen at density 3 gives 1080 -
            // 96 = 984px, with height unchanged.
            dialog.getWindow().setLayout(size[0]
                    - DensityUtil.dip2px(getActivity(), 32), dialog.getWindow().getAttributes().height);
        }

    }

    @Override
    protected int getAnimStyle() {
        return com.nd.hy.android.hermes.assist.R.style.DialogAnimFromBottom;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        bindViews();
        setListeners();
        // Back presses and outside taps no longer close it; in this class only tv_jump dismisses
        // it.
        setCancelable(false);
    }

    private void bindViews() {

        phoneNumberView = findView(R.id.tv_phone_number);
        loginButton = findView(R.id.btn_user_phone_number_login);
        accountTypeView = findView(R.id.tv_current_account_type);
        phoneNumberView.setText(phoneNumber);
        // The layout's own texts serve the phone case, so only the email case overrides them.
        if (!hasPhone) {
            accountTypeView.setText(R.string.current_account_has_bind_email);
            loginButton.setText(R.string.user_email_login);

        }

        thirdAccountView = findView(R.id.tv_third_account_close);
        // The resource string is formatted with opening and closing bold and font tags, then
        // parsed as HTML so that part is shown bold.
        thirdAccountView.setText(Html.fromHtml(AppContextUtil.getString(R.string.text_account_bind_des_reg, "<strong><font size='32px'>", "</font></strong>")));
        jumpView = findView(R.id.tv_jump);

        /*  跳过绑定开关 （线上参数）*/
        if ("false".equals(OnlineParamUtils.getParamValueWithParamName(onlineParamKey))) {
            jumpView.setVisibility(View.GONE);
        }


    }

    private void setListeners() {
        loginButton.setOnClickListener(this);
        jumpView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_user_phone_number_login) {
            // 手机/邮箱登录
            loginWithPhone();

        } else if (id == R.id.tv_jump) {
            dismissAllowingStateLoss();

        } else {
            // With hasPhone it shows the rebind reminder; otherwise it opens BindMobileActivity
            // with is_rebind true in the bundle.
            if (hasPhone) {
                //绑定邮箱二次提醒
                showRebindDialog();
            } else {
                //绑定手机号
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_rebind", true);
                this.openActivity(BindMobileActivity.class, bundle, false);
            }

        }

    }


    private void loginWithPhone() {
        AssistModule.INSTANCE.getUserState().loginAs(phoneNumber);
    }

    //重绑定邮箱二次提醒
    private void showRebindDialog() {

        // Hands over a builder rather than a built dialog, together with the tag "REBIND_NOTIFY";
        // the built RebindNotifyDialog receives the phone number.
        DialogUtil.safeShowDialogFragment(this.getActivity().getSupportFragmentManager(),
                new DialogUtil.DialogBuilder<DialogFragment>() {
                    @Override
                    public DialogFragment build() {
                        return RebindNotifyDialog.newInstance(phoneNumber);
                    }
                },
                "REBIND_NOTIFY");
    }
}
