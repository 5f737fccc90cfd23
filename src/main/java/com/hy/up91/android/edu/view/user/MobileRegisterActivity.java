/*
 * Registers a phone number and password, or completes the account information when the COMPLETE
 * flag is set, by sending an SMS code and handing off to SmsVerifyActivity. A register tap
 * validates the input and enforces a 60-second resend gap. If a tourist user is signed in, it
 * checks whether the number is taken. Otherwise it first runs a device login, and the
 * LoginCallback methods continue the flow. A session from UCManager is cached with its op type and
 * start time and reused for up to 20 minutes; once it reports three or more operations, an image
 * code is shown before sending. When the verify screen returns the login result, inner
 * registration routes to the home page or the location chooser based on personal info and the
 * course list.
 */
package com.hy.up91.android.edu.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.command.SendSmsCommand;
import com.hy.up91.android.edu.helper.RegisterHelper;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.service.model.Message;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.android.lesson.course.list.CourseListCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.request.CourseListApi;
import com.nd.android.lesson.service.api.request.PersonalInfoApi;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.UserStateManager;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DevInfo;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.fragment.WithLinkDialogFragment;
import com.nd.hy.android.hermes.assist.view.theme.ThemeUtils;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.base.PageManager;
import com.nd.sdp.android.account.component.LoginCallback;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.command.CommandCallback;
import com.up591.android.R;
import com.up91.android.exercise.util.StringChecker;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 手机号注册页面
 */
public class MobileRegisterActivity extends EduBaseActivity implements TextWatcher, View.OnClickListener, LoginCallback {

    /**
     * Views bound in bindViews; they are null until initData runs, so no listener may touch them
     * earlier.
     */
    CustomEditText mobileEditText;
    CustomEditText passwordEditText;
    Button registerButton;
    ProgressBarCircularIndeterminate loadingIndicator;

    ImageView backButton;
    TextView titleText;
    LinearLayout directLoginLayout;
    TextView gotoLoginText;
    RelativeLayout verifyCodeLayout;
    CustomEditText verifyCodeEditText;
    ImageView verifyCodeImage;
    TextView exchangePageText;

    /**
     * Set only by ensureLoginHelper, so it stays null until the first device login is attempted.
     */
    private LoginHelper loginHelper;
    /**
     * URL of the last loaded image code. fetchSession clears it so a new session never shows an
     * image from the old one, and handleSmsError reuses it when set.
     */
    private String verifyImageUrl;

    /**
     * The cached session, the op type it was fetched for and the time it was fetched;
     * needsNewSession compares all three before reuse.
     */
    private SessionResult sessionResult;
    private int sessionOpType;
    private long sessionStartTime;

    private TextView userDealText;
    private TextView privacyPolicyText;
    /**
     * Read from online params in initData; onClick substitutes a fixed default when a value is
     * empty.
     */
    private String userDealUrl;
    private String privacyPolicyUrl;
    private String userDealUrlKey = "user_deal_url";
    private String privacyPolicyUrlKey = "privacy_policy_url";

    /**
     * 是内部注册还是外部注册，默认外部注册
     */
    private boolean isInnerRegister = false;
    /**
     * 是否完善信息
     */
    private boolean isCompleteInformation = false;
    private boolean isSubmitting = false;
    /**
     * Used both as the result code this activity returns and as the result code that
     * onActivityResult treats as a completed login.
     */
    private final int resultCodeLogin = 1000;
    /**
     * Compared as a request code in onActivityResult, where it forces a logout of a user who is
     * still unregistered.
     */
    private final int requestCodeLogout = 1001;
    /**
     * Request code for the SmsVerifyActivity launched by startSmsVerify.
     */
    private final int requestCodeSmsVerify = 1012;
    private final int requestCodeCompleteInfo = 1013;

    /**
     * 记录上次短信验证码发送的时间
     */
    private long lastSmsSendTime = 0;
    /**
     * 短信发送时间间隔
     */
    private int smsIntervalMillis = 60000;

    /**
     * 短信验证码session 类型 -- 修改绑定手机号码
     */
    private final int sessionTypeUpdateMobile = 13;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_register;
    }

    /**
     * Online params are read first, and the views are bound before the extras are read. setupViews
     * runs last because it needs both the bound views and the two flags.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        // Either value may come back empty. The matching click handler then falls back to a
        // default address.
        userDealUrl = OnlineParamUtils.getParamValueWithParamName(userDealUrlKey);
        privacyPolicyUrl = OnlineParamUtils.getParamValueWithParamName(privacyPolicyUrlKey);

        bindViews();
        readIntentExtras();
        setupViews();

    }

    /**
     * Each lookup must finish before setupViews wires listeners. The privacy dialog is also
     * triggered from here, so it appears as soon as the views exist.
     */
    private void bindViews() {
        mobileEditText = findView(R.id.cet_register_mobile);
        passwordEditText = findView(R.id.cet_password);
        registerButton = findView(R.id.btn_register);
        loadingIndicator = findView(R.id.pb_loading);

        backButton = findView(R.id.btn_back);
        titleText = findView(R.id.tv_header_title);
        directLoginLayout = findView(R.id.ll_direct_login);
        gotoLoginText = findView(R.id.tv_goto_login);

        verifyCodeLayout = findView(R.id.rl_verifycode);
        verifyCodeEditText = findView(R.id.cet_verifycode);
        verifyCodeImage = findView(R.id.iv_verifycode);
        exchangePageText = findView(R.id.tv_exchang_page);

        userDealText = findView(R.id.tv_user_deal);
        privacyPolicyText = findView(R.id.tv_privacy_policy);

        // 弹出隐私政策
        showPrivacyDialog();
    }

    /**
     * The shared LoginHelper's callback is pointed at this activity before every device login, so
     * onLoginSecessfully and onLoginFailed continue this activity's flow and not an earlier one's.
     */
    private void ensureLoginHelper() {
        loginHelper = LoginHelper.getInstance();
        loginHelper.setCallback(this);
        loginHelper.neetCreateUCSession(false);
    }

    /**
     * Both extras default to false, so a caller that passes neither gets the outer register mode
     * with the register title.
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        isInnerRegister = intent.getBooleanExtra("IS_INNER_REGISTER", false);
        isCompleteInformation = intent.getBooleanExtra("IS_COMPLETE_INFORMATION", false);
    }

    /**
     * Inner register shows the direct-login link. Both inner register and complete-information
     * swap the back icon for a close icon.
     */
    private void setupViews() {
        if (isInnerRegister) {
            RegisterHelper.onInnerRegister();
            directLoginLayout.setVisibility(View.VISIBLE);
            gotoLoginText.setOnClickListener(this);
        }
        if (isInnerRegister || isCompleteInformation) {
            backButton.setImageResource(ThemeUtils.getResourceId(R.attr.ic_header_close));
        }

        backButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // The fields are cleared before the watchers are attached, so these resets do not reach
        // afterTextChanged.
        mobileEditText.getEditText().setText("");
        passwordEditText.getEditText().setText("");
        mobileEditText.getEditText().addTextChangedListener(this);
        passwordEditText.getEditText().addTextChangedListener(this);
        // Shows the phone keypad for the mobile field.
        mobileEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        if (isCompleteInformation) {
            titleText.setText(getString(R.string.complete_information));
            registerButton.setText(getString(R.string.dialog_positive));
            passwordEditText.getEditText().setHint(R.string.please_enter_password);
        } else {
            titleText.setText(getString(R.string.register));

        }
        exchangePageText.setOnClickListener(this);

        userDealText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);

    }


    /**
     * Dispatches on view id. Only the register branch starts network work, and it can end in a
     * toast, a login, a number check or an SMS send.
     */
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.btn_register) {
            // Trimmed values are validated here. afterTextChanged checks the untrimmed text only
            // to enable the button.
            String mobile = mobileEditText.getContentText().trim();
            String password = passwordEditText.getContentText().trim();
            if (!validateInput(mobile, password)) return;

            // 判断间隔时间
            if (System.currentTimeMillis() - lastSmsSendTime <= smsIntervalMillis) {
                // Reached when no more than 60000 ms have passed since the last successful send.
                // For example, a send at t=10000 blocks taps until t=70000 inclusive.
                // lastSmsSendTime starts at 0, so the first tap passes.
                showToast(R.string.msg_send_often);
                return;
            }

            // In the unregistered state (a tourist is signed in) the number is checked at once.
            // With nobody signed in a device login runs first, and its callbacks continue the
            // flow: success checks the number for UPDATEMOBILE, failure sends a REGISTER SMS.
            if (AssistModule.INSTANCE.isNoneRegisterState() && UCManager.getInstance().getCurrentUser() != null) {
                // 未注册状态， 先检测手机号码是否注册
                checkMobileRegistered();
            } else {
                // 未登录状态， 先登录
                ensureLoginHelper();
                // The result arrives asynchronously: success leads to checkMobileRegistered, and
                // failure leads to a REGISTER session or SMS.
                loginHelper.login(DevInfo.getDeviceId(AppContextHolder.getContext()),
                        DevInfo.getDevicePassword(AppContextHolder.getContext()), null);
            }
        } else if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.tv_goto_login) {
            // Opens the login page with the same inner flag, so a login reached from here keeps
            // the inner routing.
            final Bundle bundle = new Bundle();
            bundle.putBoolean("IS_INNER_LOGIN", isInnerRegister);
            bundle.putBoolean("NEED_GO_REGISTER", false);
            openActivity(AucLoginActivity.class, bundle, true);
        } else if (viewId == R.id.tv_exchang_page) {
            // Refreshes the image code. It fetches a new session when the cached one is missing,
            // expired or of another type; otherwise it requests a new image for the same session.
            if (needsNewSession(sessionOpType)) {
                fetchSession(sessionOpType);
            } else {
                loadVerifyImage(sessionResult.getSessionId());
            }
        } else if (viewId == R.id.tv_user_deal) {
            // Fallback agreement page used when the online param gave nothing; the filled value is
            // kept for later taps.
            if (StringUtils.isEmpty(userDealUrl)) {
                userDealUrl = "http://account.example/passport/rule.html?app_id=YOUR_APP_ID";
            }
            AdvertisementActivity.start(this, "", userDealUrl);
        } else if (viewId == R.id.tv_privacy_policy) {
            if (StringUtils.isEmpty(privacyPolicyUrl)) {
                privacyPolicyUrl = "http://learning.example/privacy";
            }
            AdvertisementActivity.start(this, "", privacyPolicyUrl);
        }
    }

    /**
     * The lookup runs on an IO thread and its result is delivered on the main thread. A null
     * result counts as not registered, which leads to an UPDATEMOBILE SMS under session type 13.
     */
    private void checkMobileRegistered() {
        getService()
                .getUserApi()
                .isMobileRegistered(mobileEditText.getContentText().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean registered) {
                        if (registered != null && registered) {
                            showMessage("手机号码已经注册过");
                        } else {
                            // 已经登陆状态， 先发送短信
                            Log.d("MobileRegisterActivity", "创建更新手机号码会话");
                            // The session is reused only if it was fetched for type 13 less than
                            // 20 minutes ago. Otherwise fetchSession gets one and sends the SMS
                            // itself.
                            if (needsNewSession(sessionTypeUpdateMobile)) {
                                fetchSession(sessionTypeUpdateMobile);
                            } else {
                                sendSmsWithInput(SMSOpType.UPDATEMOBILE);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or API failures show the throwable's message and stop the flow.
                        showMessage(throwable.getMessage());
                    }
                });
    }

    /**
     * 是否需要新会话
     */
    private boolean needsNewSession(int opType) {
        // Whole minutes since the fetch, truncated. For example, 1199999 ms gives 19 and allows
        // reuse, while 1200000 ms gives 20 and forces a new session. A differing op type or a null
        // session also forces one.
        final long currTime = System.currentTimeMillis();
        long minute = (currTime - sessionStartTime) / 1000 / 60;
        return sessionResult == null || opType != sessionOpType || minute >= 20;
    }

    /**
     * 发送短信
     */
    private void sendSmsCode(final String mobile, final String password,
                             final SMSOpType opType) {
        // The spinner shown here is hidden in both callbacks.
        loadingIndicator.show();

        // Empty unless an image code was requested and typed. It is sent with every SMS request.
        final String verifyImageCode = verifyCodeEditText.getContentText();
        // Without a cached session an empty id is sent, and the server may answer with one of the
        // codes handled in handleSmsError.
        final String sessionId = sessionResult != null ? sessionResult.getSessionId() : "";

        final SendSmsCommand command = new SendSmsCommand(mobile, opType, sessionId, verifyImageCode);
        command.post(new CommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                loadingIndicator.hide();
                // A null or false result only hides the spinner: no toast, no timestamp and no
                // navigation.
                if (success != null && success) {
                    // Starts the 60-second resend gap checked in onClick.
                    lastSmsSendTime = System.currentTimeMillis();
                    showToast(R.string.sms_has_send);

                    startSmsVerify(mobile, password, opType);
                    // Dropping the session makes needsNewSession ask for a fresh one on the next
                    // send.
                    sessionResult = null;

                }

            }

            @Override
            public void onFail(Exception e) {
                loadingIndicator.hide();

                // A null exception ends silently after hiding the spinner.
                if (e == null) {
                    return;
                }

                // Failures that are not AccountException show the generic failure text. Only account
                // errors can carry the code that handleSmsError checks.
                if (!(e instanceof AccountException)) {
                    showToast(R.string.sms_send_fail);
                    return;
                }
                AccountException ex = (AccountException) e;

                // Without an error body or message there is nothing specific to show, so the
                // generic failure text is used.
                ExtraErrorInfo errorInfo = ex.getErrorInfo();
                if (errorInfo == null || StringChecker.isEmpty(errorInfo.getMessage())) {
                    showToast(R.string.sms_send_fail);
                    return;
                }

                // Handled codes trigger their own follow-up, a new image or a new session, and no
                // message is shown.
                if (handleSmsError(errorInfo, opType)) {
                    return;
                }

                // 其他错误， 直接提示原消息
                showMessage(errorInfo.getMessage());
            }
        });
    }

    /**
     * 处理短信发送错误消息
     */
    private boolean handleSmsError(ExtraErrorInfo errorInfo, SMSOpType opType) {

        // Returns true when it has started a recovery step, false when the caller should show the
        // raw message. Image-code errors reuse an already loaded image URL; otherwise they load a
        // new image for the current session.
        final String errorCode = errorInfo.getCode();
        if (TextUtils.equals(errorCode, "UC/IDENTIFY_CODE_REQUIRED")
                || TextUtils.equals(errorCode, "UC/IDENTIFY_CODE_INVALID")) {

            // verifyImageUrl is empty after fetchSession, so the first image-code error of each
            // session loads a new image.
            if (TextUtils.isEmpty(verifyImageUrl)) {
                if (sessionResult != null) {
                    loadVerifyImage(sessionResult.getSessionId());
                } else {
                    Log.d("MobileRegisterActivity", "注册会话 mSessionResult is null");
                }
            } else {
                showVerifyImageView(verifyImageUrl);
            }

            return true;
        }

        // 会话已过期
        if (TextUtils.equals(errorCode, "UC/SESSION_EXPIRED")) {
            // Maps the SMS type back to a session type: REGISTER gets UCSessionType.REGISTER's
            // value, and any other type gets 13. The new session then resends an SMS of the
            // matching type unless three operations demand an image code first.
            int registerSessionType = UCSessionType.REGISTER.getValue();
            registerSessionType = (!opType.equals(SMSOpType.REGISTER)) ?
                    sessionTypeUpdateMobile : registerSessionType;
            fetchSession(registerSessionType);
            return true;
        }

        // Any other code falls through to the caller, which shows the server's message.
        return false;
    }

    /**
     * 开始短信认证
     */
    private void startSmsVerify(String mobile, String password,
                                SMSOpType opType) {
        // Mobile, password and SMS type travel inside one nested bundle under a single extra key.
        // The result comes back in onActivityResult under requestCodeSmsVerify.
        final Intent smsIntent = new Intent(MobileRegisterActivity.this, SmsVerifyActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putCharSequence("register_mobile", mobile);
        bundle.putCharSequence("register_password", password);
        bundle.putSerializable("sms_type", opType);
        smsIntent.putExtra("register_mobile_intent", bundle);
        startActivityForResult(smsIntent, requestCodeSmsVerify);
    }

    /**
     * The password length must be 6 to 12 characters inclusive: 5 fails, 6 and 12 pass, 13 fails.
     * The mobile format check runs first, so only one message is shown.
     */
    private boolean validateInput(String mobile, String password) {
        if (!StringChecker.isMobileNumber(mobile)) {
            showMessage(getString(R.string.wrong_phone_number));
            return false;
        } else if (password.length() < 6 || password.length() > 12) {
            showMessage(getString(R.string.wrong_password));
            return false;
        }
        return true;
    }

    /**
     * The result code is checked before the request code, so a login result from any started
     * activity completes registration. Every return ends with finish(), including a cancelled one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == resultCodeLogin) {
            finishRegistration();
        } else if (requestCode == requestCodeLogout) {
            // A user still in the unregistered state after the logout request loses the login type
            // and is forcibly logged out.
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                AuthProvider.INSTANCE.cleanLoginSolutionType();
                UCManager.getInstance().logoutForce();
            }
        }
        finish();
    }

    /**
     * 注册完成，返回给调用者
     */
    private void finishRegistration() {
        // Outer callers get resultCodeLogin and do their own routing. Inner registration routes
        // from here, using cached personal info when present.
        if (isInnerRegister) {
            // 检查课程和所属地
            checkPersonalInfo();
        } else {
            setResult(resultCodeLogin);
        }
    }


    /**
     * After HomeActivty starts, PageManager destroys the other pages it tracks.
     */
    private void gotoHome() {
        startActivity(new Intent(this, HomeActivty.class));
        PageManager.INSTANCE.destroyExcept(HomeActivty.class);
    }

    /**
     * 检查用户信息 没有课程、考试类型的时候，去选择课程或考试类型；有的话直接跳转到首页
     */
    private void checkPersonalInfo() {
        // Cached info skips the personal-info request and goes straight to the course-list step.
        final PersonalInfo info = PersonalInfoCache.get();
        if (info != null) {
            loadCourseListAndRoute(info);
        } else {
            loadPersonalInfo();
        }

    }

    /**
     * The location chooser opens only when an exam type is needed and more than one course is
     * cached. For example, a cached list of one course, or none, goes home.
     */
    private void navigateAfterLogin(PersonalInfo info) {
        if (needsExamType(info)) {
            if (CourseListCache.getCourses() != null && CourseListCache.getCourses().length > 1) {
                gotoChooseLocation();
            } else {
                gotoHome();
            }
        } else {
            gotoHome();
        }
    }

    private void gotoChooseLocation() {
        ChooseLocationActivity.start(this, true, null);
        PageManager.INSTANCE.destroyExcept(ChooseLocationActivity.class);
    }

    /**
     * A stored user type overrides the info. Otherwise an empty or missing exam type means one
     * must be chosen.
     */
    private boolean needsExamType(PersonalInfo info) {
        // 设置过用户类型就不再选类型和课程
        if (UserStateManager.getInstance().hasUserType()) {
            return false;
        }

        return TextUtils.isEmpty(info.getExamType());
    }

    /**
     * Offline goes straight home. When an exam type is needed, the course list is fetched and
     * cached before routing. Any failure, including an error entry thrown below, ends at the home
     * page.
     */
    private void loadCourseListAndRoute(final PersonalInfo info) {
        if (!CommonUtils.isNetworkConnected(this)) {
            //没有网络直接跳转到首页
            gotoHome();
            return;
        }

        if (needsExamType(info)) {
            CourseListApi.getCourseList(UserStateManager.getInstance().getUserId())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseEntry<List<String>>>() {
                        @Override
                        public void call(BaseEntry<List<String>> listBaseEntry) {
                            // An error entry throws inside the success action, which RxJava routes
                            // to the error action below, so the user still goes home.
                            listBaseEntry.throwRuntimeExceptionIfError();
                            final List<String> data = listBaseEntry.getData();
                            CourseListCache.saveCourses(data);
                            navigateAfterLogin(info);
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                            gotoHome();
                        }
                    });
        } else {
            gotoHome();
        }

    }

    /**
     * Fetches and caches personal info, then fetches the course list only if an exam type is
     * needed and none is cached. Routing happens on the main thread, and any error falls back to
     * the home page.
     */
    private void loadPersonalInfo() {
        if (!CommonUtils.isNetworkConnected(this)) {
            gotoHome();
            return;
        }
        PersonalInfoApi.getPersonalInfo().flatMap(new Func1<BaseEntry<PersonalInfo>, Observable<PersonalInfo>>() {
            @Override
            public Observable<PersonalInfo> call(BaseEntry<PersonalInfo> personalInfoBaseEntry) {
                // Throwing here turns an error entry into an onError, so no info is cached or
                // routed.
                personalInfoBaseEntry.throwRuntimeExceptionIfError();
                final PersonalInfo personalInfo = personalInfoBaseEntry.getData();
                PersonalInfoCache.save(personalInfo);
                return Observable.just(personalInfo);
            }
        }).doOnNext(new Action1<PersonalInfo>() {
            @Override
            public void call(PersonalInfo personalInfo) {
                if (!needsExamType(personalInfo)) {
                    return;
                }
                if (CourseListCache.getCourses() == null) {
                    // This blocking call is allowed because subscribeOn places the whole chain,
                    // including doOnNext, on an IO thread.
                    CourseListCache.saveCourses(CourseListApi.getCourseList(UserStateManager.getInstance().getUserId()).toBlocking()
                            .firstOrDefault(null).getData());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PersonalInfo>() {
            @Override
            public void call(PersonalInfo info) {
                navigateAfterLogin(info);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                gotoHome();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Enables register only when both fields hold at least one character. Spaces count here, so "
     * " enables the button, though validateInput later trims it away.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mobileEditText.getEditText().getText().toString().length() > 0
                && passwordEditText.getEditText().getText().toString().length() > 0) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }
    }


    /**
     * Called by the login component and by this class to toggle the same progress bar.
     */
    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            loadingIndicator.show();
        } else {
            loadingIndicator.hide();
        }
    }


    /**
     * The device login succeeded, so the user is marked as a tourist before the number check
     * continues the UPDATEMOBILE path.
     */
    @Override
    public void onLoginSecessfully() {

        // 标记为游客
        AuthProvider.INSTANCE.setLoginSolutionType(LoginSolutionType.TOURIST.ordinal());

        // 保证是登录状态下，发送短信
        checkMobileRegistered();
    }

    /**
     * With no account session, the register path runs: reuse a fresh REGISTER session, or fetch
     * one, which then sends the SMS.
     */
    @Override
    public void onLoginFailed(String s, String s1) {
        if (needsNewSession(UCSessionType.REGISTER.getValue())) {
            fetchSession(UCSessionType.REGISTER.getValue());
        } else {
            sendSmsWithInput(SMSOpType.REGISTER);
        }
    }

    /**
     * Reads both fields at send time, so edits made while a session was loading are the ones sent.
     */
    private void sendSmsWithInput(SMSOpType type) {
        sendSmsCode(mobileEditText.getContentText().trim(), passwordEditText.getContentText().trim(), type);
    }

    /**
     * The image is loaded with disk and memory caches off, so each call shows a freshly fetched
     * code. Any previously typed code is cleared. An empty URL hides the code row.
     */
    @Override
    public void showVerifyImageView(String url) {
        if (!TextUtils.isEmpty(url)) {

            setLoadingIndicator(false);

            verifyCodeLayout.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.ic_pic_none_light)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(verifyCodeImage);
            verifyCodeEditText.getEditText().setText("");
        } else {
            verifyCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取会话
     */
    private void fetchSession(final int opType) {
        // The URL belongs to the old session, so clearing it forces handleSmsError to load a new
        // image for the new one.
        verifyImageUrl = null;
        setLoadingIndicator(true);
        final Func0<Observable<SessionResult>> observableFactory =
                new Func0<Observable<SessionResult>>() {
                    @Override
                    public Observable<SessionResult> call() {
                        try {

                            // defer delays this blocking call until subscription, which
                            // subscribeOn places on an IO thread. ResourceException becomes an
                            // onError instead of crashing.
                            return Observable.just(UCManager.getInstance().getSession(opType, AppConfig.SESSION_PARAM));

                        } catch (ResourceException e) {
                            e.printStackTrace();
                            // The error handler hides the spinner and shows the message.
                            return Observable.error(e);
                        }
                    }
                };

        Observable.defer(observableFactory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SessionResult>() {
                    @Override
                    public void call(SessionResult sessionResult) {

                        setLoadingIndicator(false);

                        // These three values are what needsNewSession checks before the next
                        // reuse.
                        MobileRegisterActivity.this.sessionResult = sessionResult;
                        MobileRegisterActivity.this.sessionOpType = opType;
                        MobileRegisterActivity.this.sessionStartTime = System.currentTimeMillis();

                        if (MobileRegisterActivity.this.sessionResult != null) {

                            Log.d("MobileRegisterActivity", "注册操作 ：" + sessionResult.getOpCount() + "次");

                            // At three or more operations on the session, an image code is
                            // demanded before the SMS. For example, opCount 2 sends at once, while
                            // 3 shows the image, and the user must tap register again after typing
                            // the code.
                            if (sessionResult.getOpCount() >= 3) {
                                loadVerifyImage(sessionResult.getSessionId());
                            } else {
                                // The session's op type picks the SMS type, so a REGISTER session
                                // sends a REGISTER SMS and type 13 sends UPDATEMOBILE.
                                if (opType == UCSessionType.REGISTER.getValue()) {
                                    Log.d("MobileRegisterActivity", "发送注册短信");
                                    sendSmsWithInput(SMSOpType.REGISTER);
                                } else {
                                    Log.d("MobileRegisterActivity", "发送更新手机号码短信");
                                    sendSmsWithInput(SMSOpType.UPDATEMOBILE);
                                }
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The spinner is hidden here because the success path never ran.
                        setLoadingIndicator(false);
                        showMessage(throwable.getMessage());
                    }
                });
    }

    /**
     * 加载验证图像
     */
    private void loadVerifyImage(final String sessionId) {

        // defer moves the URI lookup onto the IO thread at subscription time.
        final Func0<Observable<String>> observableFactory = new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return Observable.just(UCManager.getInstance().getIdentifyCodeUri(sessionId));
            }
        };

        Observable.defer(observableFactory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String url) {

                        // 获取验证图像地址
                        verifyImageUrl = url;
                        showVerifyImageView(verifyImageUrl);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // No retry: the code row keeps whatever it showed before.
                        showMessage(throwable.getMessage());
                    }
                });
    }


    /**
     * 显示隐私保护
     */
    private void showPrivacyDialog() {
        // The shared-preferences flag is set only on acceptance, so the dialog returns on every
        // visit until the user agrees.
        SharedPreferencesUtil sp = new SharedPreferencesUtil(AppContextHolder.getContext());
        if (sp.getBoolean("HAS_SHOW_PRIVACY_POLICY", false)) {
            return;
        }

        DialogUtils.safeShow(getSupportFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {

                // 构造消息体
                Message.MessageItem message = new Message.MessageItem();
                // The HTML link in the text is what onContentClickCallBack checks through
                // message.getUrl().
                message.setContent("您将使用示例学堂提供的各项服务，点击\"同意\"接受<a href=\"http://learning.example/privacy\">《隐私协议》</a>");

                final WithLinkDialogFragment dialog = WithLinkDialogFragment.newInstance("隐私政策", message.getContentSpanned(),
                        TextUtils.isEmpty(message.getUrl()), "不同意", "同意");

                // 绑定各个事件
                dialog.setCallback(new WithLinkDialogFragment.Callback() {
                    @Override
                    public void onLeftBtnCallBack() {
                        // Declining closes this page without saving the flag.
                        dialog.dismissAllowingStateLoss();
                        finish();
                    }

                    @Override
                    public void onRightBtnCallBack() {
                        // Agreeing stores the flag that the early return above checks.
                        SharedPreferencesUtil sp = new SharedPreferencesUtil(AppContextHolder.getContext());
                        sp.putBoolean("HAS_SHOW_PRIVACY_POLICY", true);
                        dialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onContentClickCallBack() {

                        // Only http and https addresses open the page viewer, and the dialog
                        // closes only when one does; any other value leaves it open.
                        String redirectUrl = message.getUrl();
                        if (!TextUtils.isEmpty(redirectUrl) && redirectUrl.startsWith("http")) {
                            final Bundle bundle = new Bundle();
                            bundle.putString("url", redirectUrl);
                            openActivity(AdvertisementActivity.class, bundle, false);
                            dialog.dismissAllowingStateLoss();
                        }
                    }
                });
                return dialog;
            }
        }, "");


    }


}
