/*
 * Drives an SMS-code login screen: the phone field carries an inline "get code" view, and the
 * second field takes the code that was texted. Tapping "get code" checks the number and a
 * 60-second throttle. It then obtains a login session if the cached one is missing or at least 20
 * minutes old, and either sends the SMS or first asks for an image verify code when the session
 * reports three or more operations. A successful send records the time, starts the resend
 * countdown and drops the session. Login itself goes to UCManager.smsLogin, with this fragment
 * receiving the result callbacks.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.command.SendSmsCodeCommand;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.hy.android.hermes.frame.base.ResourceHelper;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.command.CommandCallback;
import com.up591.android.R;
import com.up91.android.exercise.util.ValidateUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 短信登录
 */
public class MessageLoginFragment extends BaseLoginFragment implements View.OnClickListener, LoginCallback {
    private CustomEditText usernameInput, passwordInput;
    private Button loginButton;
    private String tag = "MessageLoginFragment";
    /**
     * Cached image verify-code URL for the current session; fetchSession clears it so a new
     * session never reuses an old URL.
     */
    private String identifyCodeUrl;
    private TextView sendCodeView, phoneErrorView;
    /**
     * Created lazily on the first successful send and reused for later countdowns; isPhoneValid
     * reads its remainingSeconds to keep the send view disabled while it runs.
     */
    private ResendTimer resendTimer;

    /**
     * 时间间隔
     */
    private int resendInterval = 60 * 1000;
    /**
     * 发送时间
     */
    private long lastSendTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_login;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        bindViews();
        setListeners();
    }

    @Override
    protected void onSubmit() {
        // Invoked after the user fills in the image verify code; sendSmsCode reads that code from
        // codeInput and sends it together with the session id.
        sendSmsCode();

    }

    @Override
    protected void onRefreshCode() {
        // An expired session is replaced first, and fetchSession then decides between a new image
        // code and a direct send; otherwise only a fresh image URL is requested.
        if (isSessionExpired()) {
            fetchSession();
        } else {
            fetchIdentifyCodeUrl(session.getSessionId());
        }
    }

    @Override
    protected void hideVerifyDialog() {
        super.hideVerifyDialog();
        // Re-evaluates the send view after the dialog closes, so it stays disabled during a
        // countdown or for a malformed number.
        sendCodeView.setEnabled(isPhoneValid());
    }


    private void bindViews() {
        usernameInput = findView(R.id.cet_login_username);
        usernameInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Inflated with attachToRoot false and then added explicitly, so the "get code" view sits
        // inside the phone input container.
        sendCodeView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_get_msg_code, usernameInput, false);
        usernameInput.addView(sendCodeView);
        passwordInput = findView(R.id.cet_login_password);
        passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        loginButton = findView(R.id.btn_login);
        phoneErrorView = findView(R.id.tv_phone_input_error);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // loginButton is null until afterCreate has bound the views, and this override can be
        // called before that.
        if (loginButton != null) {
            loginButton.setEnabled(isInputFilled());
        }
    }

    private void setListeners() {
        sendCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        usernameInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendCodeView.setEnabled(isPhoneValid());
            }
        });
        passwordInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                loginButton.setEnabled(isInputFilled());
            }
        });
    }


    private void startCountdown() {
        // Only one timer is ever built; later sends call start again on the same instance, which
        // restarts the 60-second count.
        if (resendTimer == null) {
            // 初始化重发短信的倒计时
            resendTimer = new ResendTimer(resendInterval, 1000);
        }
        resendTimer.start();
        sendCodeView.setEnabled(false);
    }

    /**
     * 判断（账号，密码）是否填写完整
     */
    private boolean isInputFilled() {
        if (usernameInput.getContentText().length() > 0 && passwordInput.getContentText().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断 手机号码是否有效
     */
    private boolean isPhoneValid() {
        // Besides returning a result, this shows the error label when more than 11 characters are
        // typed. For example, 12 digits shows the error and returns false, 11 digits hides it and
        // may return true, and 10 digits hides it and returns false.
        boolean isValid = false;
        int length = usernameInput.getContentText().trim().length();
        if (length > 11) {
            phoneErrorView.setVisibility(View.VISIBLE);
        } else {
            phoneErrorView.setVisibility(View.INVISIBLE);
            if (length == 11) {
                isValid = true;
            }
        }
        if (resendTimer == null) {
            return isValid;
        } else {
            // While a countdown is running, remainingSeconds is non-zero, so even a valid 11-digit
            // number leaves the send view disabled.
            if (isValid && resendTimer.remainingSeconds == 0) {
                isValid = true;
            } else {
                isValid = false;
            }
        }
        return isValid;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_get_message) {
            // A stricter format check than the length test in isPhoneValid, run only when the user
            // actually asks for a code.
            if (!ValidateUtil.isMobileNumber(usernameInput.getContentText().trim())) {
                phoneErrorView.setVisibility(View.VISIBLE);
                return;
            } else {
                phoneErrorView.setVisibility(View.INVISIBLE);
            }
            // Throttle based on lastSendTime: with a 60,000 ms interval, a tap 30 s after a send
            // shows the "too often" message, and only a tap more than 60,000 ms later goes
            // through. lastSendTime starts at 0, so the first tap always passes.
            if (System.currentTimeMillis() - lastSendTime <= resendInterval) {
                showMessage(ResourceHelper.getString(R.string.msg_send_often));
                return;
            }
            if (isSessionExpired()) {
                fetchSession();
            } else {
                sendSmsCode();
            }
        } else if (id == R.id.btn_login) {
            doLogin();
        }
    }

    private void doLogin() {
        String accountId = usernameInput.getContentText().trim();
        String password = passwordInput.getContentText().trim();
        showLoading();
        // Disabled until one of the LoginCallback methods below runs; onCanceled and onFailed
        // re-enable it according to isInputFilled.
        loginButton.setEnabled(false);
        UCManager.getInstance().smsLogin(accountId, password, AppConfig.ORG_NAME, this);
    }

    /**
     * 获取验证码
     */
    private void sendSmsCode() {
        String code = codeInput.getText().toString().trim();
        // Without a session an empty id is sent, which happens when onSubmit runs after the
        // session has been cleared.
        String sessionId = session != null ? session.getSessionId() : "";
        new SendSmsCodeCommand(usernameInput.getContentText().trim(),
                SMSOpType.SMSLOGIN,
                sessionId,
                code).post(new CommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                onResult(result);
            }

            public void onResult(Boolean result) {
                hideLoading();
                // A null or false result only hides the loading indicator; lastSendTime and the
                // countdown are left untouched, so the user can retry at once.
                if (result != null && result) {
                    lastSendTime = System.currentTimeMillis();
                    showMessage(ResourceHelper.getString(R.string.sms_has_send));
                    startCountdown();
                    //短信发送以后清空session
                    session = null;
                }
            }

            @Override
            public void onFail(Exception throwable) {
                hideLoading();
                // Only AccountException produces a message here. Other failures just call hideLoading.
                if (throwable != null && throwable instanceof AccountException) {
                    ExtraErrorInfo errorInfo = ((AccountException) throwable).getErrorInfo();
                    if (errorInfo != null && !StringUtils.isEmpty(errorInfo.getMessage())) {
                        // A handled code returns early so the server's raw message is not shown on
                        // top of the specific handling.
                        if (handleErrorCode(errorInfo)) {
                            return;
                        }
                        showMessage(errorInfo.getMessage());
                    } else {
                        showMessage(ResourceHelper.getString(R.string.sms_send_fail));
                    }
                }
            }
        });
    }

    private boolean handleErrorCode(ExtraErrorInfo errorInfo) {
        String errorCode = errorInfo.getCode();
        // Both image-code errors reuse the cached URL when there is one; otherwise they request a
        // URL for the current session, or only log if no session exists.
        if (TextUtils.equals(errorCode, "UC/IDENTIFY_CODE_REQUIRED")
                || TextUtils.equals(errorCode, "UC/IDENTIFY_CODE_INVALID")) {
            if (TextUtils.isEmpty(identifyCodeUrl)) {
                if (session != null) {
                    fetchIdentifyCodeUrl(session.getSessionId());
                } else {
                    Log.d(tag, "注册会话 mSessionResult is null");
                }
            } else {
                showIdentifyCode(identifyCodeUrl);
            }
            // Returning true tells onFail the error was handled and suppresses the generic
            // message.
            return true;
        } else if (TextUtils.equals(errorCode, "UC/SESSION_EXPIRED")) {
            fetchSession();
            return true;
        } else if (TextUtils.equals(errorCode, "UC/USER_NOT_EXIST")) {
            showMessage(ResourceHelper.getString(R.string.bk_current_phone_no_register));
            return true;
        } else if (TextUtils.equals(errorCode, "UC/PHONE_NUMBER_FORMAT_INVALID")) {
            showMessage(errorInfo.getMessage());
            phoneErrorView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * 会话过期
     */
    private boolean isSessionExpired() {
        // Integer division truncates to whole minutes: 19 min 59 s gives 19 (still valid), 20 min
        // gives 20 (expired). sessionTime starts at 0, but a null session already counts as
        // expired.
        long time = (System.currentTimeMillis() - sessionTime) / 1000 / 60;
        return session == null || time >= 20;
    }

    /**
     * 获取一个登录 会话
     */
    private void fetchSession() {
        // Cleared before the request so that image-code errors for the new session fetch a new URL
        // instead of showing the old one.
        identifyCodeUrl = null;
        showLoading();
        // defer runs the blocking getSession call only on subscription, on the io scheduler, and
        // results are delivered on the main thread. A ResourceException becomes an error emission
        // handled by onError below.
        Observable.defer(new Func0<Observable<SessionResult>>() {
            @Override
            public Observable<SessionResult> call() {
                return loadSession();
            }

            public Observable<SessionResult> loadSession() {
                try {
                    return Observable.just(UCManager.getInstance().getSession(11, AppConfig.ORG_NAME));
                } catch (ResourceException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SessionResult>() {
                    @Override
                    public void call(SessionResult sessionResult) {
                        onSessionResult(sessionResult);
                    }

                    public void onSessionResult(SessionResult result) {
                        hideLoading();
                        session = result;
                        // The session's age is measured from this moment, not from when the
                        // request started.
                        sessionTime = System.currentTimeMillis();
                        if (session != null) {
                            Log.d(tag, "短信登陆 ：" + session.getOpCount() + "次");
                            // At three or more operations an image verify code is required before
                            // sending; below that the SMS is sent directly. If result is null,
                            // only the loading indicator is hidden.
                            if (session.getOpCount() >= 3) {
                                fetchIdentifyCodeUrl(session.getSessionId());
                            } else {
                                Log.d(tag, "发送登录短信");
                                sendSmsCode();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        hideLoading();
                        showMessage(e.getMessage());
                    }
                });
    }

    private void fetchIdentifyCodeUrl(final String sessionId) {
        Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return loadUrl();
            }

            public Observable<String> loadUrl() {
                // No loading indicator is shown or hidden here; showIdentifyCode hides the one
                // shown by fetchSession once a non-empty URL arrives.
                return Observable.just(UCManager.getInstance().getIdentifyCodeUri(sessionId));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        onUrlLoaded(s);
                    }

                    public void onUrlLoaded(String s) {
                        identifyCodeUrl = s;
                        showIdentifyCode(identifyCodeUrl);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        // On error only a message is shown, so any loading indicator started
                        // earlier stays visible.
                        showMessage(e.getMessage());
                    }
                });
    }

    /**
     * Returns without action when the activity is unavailable. hideLoading runs only when a URL is
     * present.
     */
    public void showIdentifyCode(final String url) {
        if (isActivityUnavailable()) {
            return;
        }
        showVerifyCode(url);
        if (!TextUtils.isEmpty(url)) {
            hideLoading();
        }
    }

    @Override
    public void onSuccess(CurrentUser currentUser) {
        hideLoading();
        // Completes login through the mobile solution type once the account client reports a
        // logged-in user.
        loginBySolution(LoginSolutionType.MOBILE);
    }

    @Override
    public void onCanceled() {
        hideLoading();
        loginButton.setEnabled(isInputFilled());
    }

    @Override
    public void onFailed(AccountException e) {
        hideLoading();
        // Re-enables the button that doLogin disabled, provided both fields still have text.
        loginButton.setEnabled(isInputFilled());
        showMessage(e.getErrorMessage());
    }

    /**
     * Timestamp in milliseconds of the last session fetch, read by isSessionExpired.
     */
    private long sessionTime;
    //登陆会话
    private SessionResult session;

    @Override
    public void onDestroy() {
        if (resendTimer != null) {
            // Calls the timer's own onFinish, which cancels the countdown so no further ticks
            // touch the views.
            resendTimer.onFinish();
        }
        super.onDestroy();
    }

    private class ResendTimer extends CountDownTimer {
        private long remainingSeconds;

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks that arrive while the fragment is detached are skipped and leave the text and
            // remainingSeconds unchanged.
            if (isAdded()) {
                // Whole seconds truncated: 59,500 ms left gives 59.
                remainingSeconds = millisUntilFinished / 1000;
                sendCodeView.setText(String.format(getString(R.string.some_second_resend_sms), remainingSeconds));
                // At one second or less the display is reset a second later, not in onFinish;
                // remainingSeconds must become 0 before isPhoneValid can enable the send view
                // again.
                if (remainingSeconds <= 1) {
                    sendCodeView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            remainingSeconds = 0;
                            sendCodeView.setEnabled(isPhoneValid());
                            sendCodeView.setText(R.string.bk_get_msg_code);
                        }
                    }, 1000);
                    return;
                }
            }
        }

        @Override
        public void onFinish() {
            // Cancels the fragment's single resendTimer instance, which is this object, and then
            // recomputes whether the send view may be enabled.
            resendTimer.cancel();
            sendCodeView.setEnabled(isPhoneValid());
        }
    }
}
