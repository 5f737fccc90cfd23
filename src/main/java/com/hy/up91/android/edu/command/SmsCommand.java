package com.hy.up91.android.edu.command;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.frame.command.CommandCallback;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Asks the account service to send an SMS code to a mobile. The session id and image code are
 * those of the current account session (the image code is needed once the session has seen three
 * operations). The answer comes on the main thread: true when the code was sent, or the
 * AccountException with the service's error code.
 */
abstract class SmsCommand {

    private final String mobile;
    private final SMSOpType opType;
    private final String sessionId;
    private final String identifyCode;

    SmsCommand(String mobile, SMSOpType opType, String sessionId, String identifyCode) {
        this.mobile = mobile;
        this.opType = opType;
        this.sessionId = sessionId;
        this.identifyCode = identifyCode;
    }

    public Boolean execute() throws Exception {
        return UCManager.getInstance().sendSmsCode(mobile, opType, sessionId, identifyCode);
    }

    public void post(final CommandCallback<Boolean> callback) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return execute();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean sent) {
                        if (callback != null) {
                            callback.onSuccess(sent);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onFail(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
                        }
                    }
                });
    }
}
