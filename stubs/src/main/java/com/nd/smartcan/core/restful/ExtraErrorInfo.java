// Stand-in for the smartcan REST core's error detail: the code and message of a failed server call.
package com.nd.smartcan.core.restful;

public class ExtraErrorInfo {

    private final String code;
    private final String message;

    public ExtraErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
