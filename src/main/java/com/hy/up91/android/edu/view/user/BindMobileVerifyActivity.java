/*
 * Binds a mobile number to the signed-in account through an SMS code. A non-empty number passed by
 * start is locked in the field, otherwise the user types one. sendCode checks the number and
 * requests a code; bind sends the number with the typed code. Both go through call, which runs the
 * blocking account call on an io thread and shows either the result or an error message on the
 * main thread.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.up591.android.R;
import com.up91.android.exercise.util.StringChecker;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Sends the SMS code of a mobile change to the number it was handed (typed here when empty); the
 * code binds the number to the signed-in account.
 */
public class BindMobileVerifyActivity extends EduBaseActivity {

    private EditText mobileEdit;
    private EditText codeEdit;

    public static void start(Activity activity, String mobile) {
        // The number goes in the "bind_mobile" extra, which initData reads back.
        activity.startActivity(new Intent(activity, BindMobileVerifyActivity.class).putExtra("bind_mobile", mobile));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile_verify;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_page_title)).setText(R.string.bind_mobile_verify_title);
        findView(R.id.tv_page_back).setOnClickListener(v -> finish());
        mobileEdit = findView(R.id.et_bind_verify_mobile);
        codeEdit = findView(R.id.et_bind_verify_code);
        String mobile = getIntent().getStringExtra("bind_mobile");
        // A missing or empty extra leaves the field editable for the user to type a number.
        if (!TextUtils.isEmpty(mobile)) {
            mobileEdit.setText(mobile);
            mobileEdit.setEnabled(false);
        }
        findView(R.id.btn_bind_verify_send).setOnClickListener(v -> sendCode());
        findView(R.id.btn_bind_verify_confirm).setOnClickListener(v -> bind());
    }

    private void bind() {
        // The number and code are read from the fields when the button is tapped, and the password
        // argument is null.
        call(() -> UCManager.getInstance().bindMobile(mobileEdit.getText().toString().trim(), null,
                codeEdit.getText().toString().trim()), user -> {
            // Signed in with a mobile now, so no longer a tourist.
            AuthProvider.INSTANCE.setLoginSolutionType(LoginSolutionType.MOBILE.ordinal());
            showToast(R.string.bind_mobile_success);
            finish();
        });
    }

    private void sendCode() {
        final String mobile = mobileEdit.getText().toString().trim();
        // A number that fails the check never reaches the account service; only a toast is shown.
        if (!StringChecker.isMobileNumber(mobile)) {
            showToast(R.string.bind_mobile_wrong_number);
            return;
        }
        // 13 is the session purpose of a mobile change, as on the register page.
        call(() -> UCManager.getInstance().sendSmsCode(mobile, SMSOpType.UPDATEMOBILE,
                UCManager.getInstance().getSession(13, mobile).getSessionId(), null),
                sent -> showToast(sent ? R.string.bind_mobile_code_sent : R.string.bind_mobile_code_not_sent));
    }

    /**
     * Runs any blocking account call on an io thread and delivers the result to onDone on the main
     * thread. An AccountException shows its own error message; any other throwable shows
     * getMessage.
     */
    private <T> void call(Callable<T> call, Action1<T> onDone) {
        Observable.fromCallable(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onDone, throwable -> showMessage(throwable instanceof AccountException
                        ? ((AccountException) throwable).getErrorMessage() : throwable.getMessage()));
    }
}
