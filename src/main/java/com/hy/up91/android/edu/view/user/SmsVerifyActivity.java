/*
 * Checks the SMS code for the mobile number the register page sent in a bundle. The sms_type
 * decides the call: SMSLOGIN uses the callback sign-in, REGISTER creates an account, and any other
 * type binds the number and password to the current account. Every success goes through
 * onVerified, which records a mobile sign-in, sets result code 1000 and closes the page.
 */
package com.hy.up91.android.edu.view.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.up591.android.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The SMS code sent to the register page's mobile: a correct code creates the account (signs in,
 * for an SMS login; binds the mobile, for a mobile change) and result code 1000 goes back.
 */
public class SmsVerifyActivity extends EduBaseActivity {

    private String mobile;
    private String password;
    private SMSOpType opType;
    private EditText codeEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_verify;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Assumes the starting intent carries this bundle; there is no fallback.
        Bundle bundle = getIntent().getBundleExtra("register_mobile_intent");
        // String.valueOf turns a missing entry into the text "null" rather than null.
        mobile = String.valueOf(bundle.getCharSequence("register_mobile"));
        password = String.valueOf(bundle.getCharSequence("register_password"));
        opType = (SMSOpType) bundle.getSerializable("sms_type");
        ((TextView) findView(R.id.tv_page_title)).setText(R.string.sms_verify_title);
        ((TextView) findView(R.id.tv_sms_verify_mobile)).setText(getString(R.string.sms_verify_sent_to, mobile));
        codeEdit = findView(R.id.et_sms_code);
        findView(R.id.tv_page_back).setOnClickListener(v -> finish());
        findView(R.id.btn_sms_verify).setOnClickListener(v -> verify());
    }

    private void verify() {
        String code = codeEdit.getText().toString().trim();
        // An empty code only shows a toast and calls nothing.
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.sms_verify_input_code);
        } else if (opType == SMSOpType.SMSLOGIN) {
            // This path uses the account client's callback API, so no thread switch happens here.
            UCManager.getInstance().smsLogin(mobile, code, AppConfig.ucOrgName, new LoginCallback() {
                @Override
                public void onSuccess(CurrentUser user) {
                    onVerified();
                }

                @Override
                public void onCanceled() {
                }

                @Override
                public void onFailed(AccountException exception) {
                    showMessage(exception.getErrorMessage());
                }
            });
        } else {
            // A mobile change binds the number and password to the signed-in (tourist) account.
            Observable.fromCallable(() -> opType == SMSOpType.REGISTER
                    ? UCManager.getInstance().register(mobile, password, code)
                    : UCManager.getInstance().bindMobile(mobile, password, code))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> onVerified(), throwable -> showMessage(throwable instanceof AccountException
                            ? ((AccountException) throwable).getErrorMessage() : throwable.getMessage()));
        }
    }

    /**
     * The one place all three success paths meet.
     */
    private void onVerified() {
        // Signed in with a mobile now, so no longer a tourist.
        AuthProvider.INSTANCE.setLoginSolutionType(LoginSolutionType.MOBILE.ordinal());
        // Going back leaves the default RESULT_CANCELED, so 1000 marks only a verified code.
        setResult(1000);
        finish();
    }
}
