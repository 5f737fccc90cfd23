// Stand-in for the sign-in SDK's SMS purpose; the value is what the stand-in server receives as op_type.
package com.nd.smartcan.accountclient.core;

public enum SMSOpType {
    REGISTER("register"),
    SMSLOGIN("sms_login"),
    UPDATEMOBILE("update_mobile");

    private final String value;

    SMSOpType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
