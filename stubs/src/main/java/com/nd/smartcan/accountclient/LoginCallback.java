// Stand-in for the sign-in SDK's login result callback.
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.AccountException;

public interface LoginCallback {

    void onSuccess(CurrentUser user);

    void onCanceled();

    void onFailed(AccountException exception);
}
