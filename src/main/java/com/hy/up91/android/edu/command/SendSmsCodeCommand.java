package com.hy.up91.android.edu.command;

import com.nd.smartcan.accountclient.core.SMSOpType;

/**
 * Sends the SMS code for signing in by SMS.
 */
public class SendSmsCodeCommand extends SmsCommand {

    public SendSmsCodeCommand(String mobile, SMSOpType opType, String sessionId, String identifyCode) {
        super(mobile, opType, sessionId, identifyCode);
    }
}
