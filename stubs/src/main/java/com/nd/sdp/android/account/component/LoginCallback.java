// Stand-in for the account component's page callback: progress, result and the image code to show.
package com.nd.sdp.android.account.component;

public interface LoginCallback {

    void setLoadingIndicator(boolean active);

    void onLoginSecessfully();

    void onLoginFailed(String code, String message);

    void showVerifyImageView(String identifyCodeUri);
}
