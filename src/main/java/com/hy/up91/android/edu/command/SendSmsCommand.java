package com.hy.up91.android.edu.command;

import com.nd.smartcan.accountclient.core.SMSOpType;

/**
 * Sends the SMS code for registering or for changing the mobile of an account.
 */
public class SendSmsCommand extends SmsCommand {

    public SendSmsCommand(String mobile, SMSOpType opType, String sessionId, String identifyCode) {
        super(mobile, opType, sessionId, identifyCode);
    }
}
