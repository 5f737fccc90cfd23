// Stand-in for the account component's login helper: password login through UCManager (the stand-in server), reported to the page callback.
package com.nd.sdp.android.account.component;

import android.content.Context;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.core.restful.ExtraErrorInfo;

/**
 * Keeps only the organisation name from init; context, login type, option and environment flag are
 * dropped, and login ignores the image code, passing account, password and that name to UCManager.
 */
public class LoginHelper {

    private static LoginHelper instance;

    private AucConfig config;
    private LoginCallback callback;

    public static synchronized LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    public void init(Context context, LoginType loginType, AucConfig config, int loginOption, boolean testEnv) {
        this.config = config;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void neetCreateUCSession(boolean create) {
        // the stand-in server's password login needs no session
    }

    public void login(String account, String password, String identifyCode) {
        final LoginCallback target = callback;
        target.setLoadingIndicator(true);
        UCManager.getInstance().login(account, password, config == null ? null : config.orgName,
                new com.nd.smartcan.accountclient.LoginCallback() {
                    @Override
                    public void onSuccess(CurrentUser user) {
                        target.setLoadingIndicator(false);
                        target.onLoginSecessfully();
                    }

                    @Override
                    public void onCanceled() {
                        target.setLoadingIndicator(false);
                    }

                    @Override
                    public void onFailed(AccountException exception) {
                        ExtraErrorInfo info = exception.getErrorInfo();
                        target.setLoadingIndicator(false);
                        target.onLoginFailed(info.getCode(), info.getMessage());
                    }
                });
    }
}
