/*
 * Runs password login. A button tap goes to onSubmit, which checks both fields, shows loading,
 * disables the button and calls UCManager with trimmed input. Each LoginCallback method ends the
 * attempt by hiding loading and re-enabling the button, and success goes on through
 * loginBySolution with the account solution.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.up591.android.R;

/** Account and password login; the account starts with the host's "login_account" extra. */
public class CommonLoginFragment extends BaseLoginFragment implements View.OnClickListener, LoginCallback {

    private EditText accountInput;
    private EditText passwordInput;
    private View loginButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_login;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        accountInput = findView(R.id.et_login_account);
        passwordInput = findView(R.id.et_login_password);
        loginButton = findView(R.id.btn_login);
        // Prefills the account from the host intent; a missing extra leaves the field empty.
        accountInput.setText(getActivity().getIntent().getStringExtra("login_account"));
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onSubmit();
    }

    @Override
    protected void onSubmit() {
        // The account field is checked first and the password only if that passes; either failure
        // stops the attempt.
        if (!checkInput(accountInput, 1) || !checkInput(passwordInput, 2)) {
            return;
        }
        showLoading();
        // The button stays disabled until a callback arrives, so a second tap cannot start a
        // parallel login.
        loginButton.setEnabled(false);
        UCManager.getInstance().login(accountInput.getText().toString().trim(),
                passwordInput.getText().toString().trim(), AppConfig.ORG_NAME, this);
    }

    @Override
    protected void onRefreshCode() {
        // A code refresh request only closes the verify dialog here.
        hideVerifyDialog();
    }

    @Override
    public void onSuccess(CurrentUser currentUser) {
        hideLoading();
        loginButton.setEnabled(true);
        loginBySolution(LoginSolutionType.ACCOUNT);
    }

    @Override
    public void onCanceled() {
        hideLoading();
        loginButton.setEnabled(true);
    }

    @Override
    public void onFailed(AccountException e) {
        hideLoading();
        loginButton.setEnabled(true);
        // The error text comes straight from the account client's exception.
        showMessage(e.getErrorMessage());
    }
}
