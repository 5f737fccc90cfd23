// Stand-in for the sign-in SDK's account failure: carries the server's error code and message.
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.ExtraErrorInfo;

public class AccountException extends Exception {

    private final ExtraErrorInfo errorInfo;

    public AccountException(ExtraErrorInfo errorInfo) {
        super(errorInfo.getMessage());
        this.errorInfo = errorInfo;
    }

    public ExtraErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public String getErrorMessage() {
        return errorInfo.getMessage();
    }
}
