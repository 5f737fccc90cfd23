/*
 * Hosts the login screen: a pager with a password tab and a verification-code tab, plus optional
 * QQ and Weibo sign-in, and links to registration, password reset, service chat and policy pages.
 * initData reads online URL parameters, binds the views and chooses which entries to show from the
 * restored account and AppConfig. A third-party login runs loginThirdParty, then an optional
 * account-existence check, then a third-party login request, then runLoginSolution, which waits
 * for LoginPreparer before onLoginSuccess. A non-inner login returns RESULT_LOGIN_OK to the
 * caller, while an inner login routes to location selection or home using cached or fetched
 * personal info. thirdPartyLoggedIn marks an account session that is not yet turned into an app
 * login, so onDestroy can log it out.
 */
package com.hy.up91.android.edu.view.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.AppLinkManager;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.helper.LoginPreparer;
import com.hy.up91.android.edu.helper.LoginRecorder;
import com.hy.up91.android.edu.model.ThirdLoginEntry;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.adapter.LoginPagerAdapter;
import com.hy.up91.android.edu.view.adapter.LoginTabNavigatorAdapter;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.fragment.BaseLoginFragment;
import com.hy.up91.android.edu.view.fragment.CommonLoginFragment;
import com.hy.up91.android.edu.view.fragment.MessageLoginFragment;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.android.lesson.course.location.LocationCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.request.LocationRequest;
import com.nd.android.lesson.service.api.request.PersonalInfoRequest;
import com.nd.cloudatlas.StatisticsAgent;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSettings;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.util.QiYuUtils;
import com.nd.hy.android.hermes.assist.util.StackManagerUtil;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.theme.ThemeUtils;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.base.PageManager;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.qiyukf.unicorn.api.ConsultSource;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 登录页面
 */
public class AucLoginActivity extends EduBaseActivity implements View.OnClickListener, LoginTabNavigatorAdapter.OnTabSelectedListener {
    /**
     * Tag used when logging the message passed to loginThirdParty.
     */
    private final String TAG = AucLoginActivity.class.getSimpleName();
    TextView registerView;
    ImageButton sinaLoginButton;
    ImageButton qqLoginButton;
    ImageView backButton;
    ProgressBarCircularIndeterminate progressBar;
    TextView headerTitleView;
    LinearLayout bottomEntryLayout;
    LinearLayout thirdPartyLabelLayout;
    LinearLayout thirdPartyValueLayout;
    TextView forgetPasswordView;
    View middleDivider;
    /**
     * Restored account; when non-empty, the register link and the third-party section are hidden
     * and the chat SDK is not initialised.
     */
    @Restore("login_account")
    private String mAccount;
    private ViewPager loginViewPager;
    private MagicIndicator magicIndicator;
    private CheckedTextView otherWayToLoginView;
    private LinearLayout bindGuideLayout;
    private TextView contactServiceView;
    private TextView userDealView;
    private TextView privacyPolicyView;
    /**
     * Online parameter keys read once in initData; the resolved URLs are kept in the fields below.
     */
    private String bindGuideUrlKey = "bind_guide_url";
    private String userDealUrlKey = "user_deal_url";
    private String privacyPolicyUrlKey = "privacy_policy_url";
    /**
     * Decides what a successful login does: false returns RESULT_LOGIN_OK to the caller, true
     * continues to routing. It also selects how registration is opened.
     */
    @Restore("IS_INNER_LOGIN")
    private boolean isInnerLogin;
    //是否需要注册入口 默认是 需要的
    @Restore("NEED_GO_REGISTER")
    private boolean needGoRegister;
    //返回登录成功后
    private final int RESULT_LOGIN_OK = 1000;
    //跳转到注册页
    private final int REQUEST_REGISTER = 1011;
    private boolean qqWapLoginStarted;
    /**
     * Guards unregisterQqReceiver so unregistering is only tried after registerQqReceiver ran.
     */
    private boolean qqReceiverRegistered;
    /**
     * Set when the account client reports a third-party success and cleared once the app login
     * proceeds or is abandoned. onDestroy calls logoutAll while it is still true.
     */
    private boolean thirdPartyLoggedIn;
    /**
     * Serves both the native QQ login and, once registered, the broadcast receiver for the WAP
     * flow; it also receives forwarded activity results.
     */
    private QQAuthHelper qqAuthHelper;
    private String bindGuideUrl;
    private String userDealUrl;
    private String privacyPolicyUrl;
    private WeiboLoginListener authListener;
    /**
     * Kept in a field so onActivityResult can hand the Weibo SSO result back to it.
     */
    private SsoHandler ssoHandler;
    /**
     * Index order must match loginFragments, because onTabSelected uses the tab index directly as
     * the pager position.
     */
    private String[] loginTabTitles = new String[]{"密码登录", "验证码登录"};
    private List<BaseLoginFragment> loginFragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.user_auc_login_activity;
    }

    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        // Set before delegating to super so the flag is already in place during the base class's
        // creation steps.
        immersiveMode = true;
        super.onCreateInternal(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // URLs may come back empty; onClick ignores an empty bind-guide URL and substitutes
        // fallbacks for the other two.
        bindGuideUrl = OnlineParamUtils.getParamValueWithParamName(bindGuideUrlKey);
        userDealUrl = OnlineParamUtils.getParamValueWithParamName(userDealUrlKey);
        privacyPolicyUrl = OnlineParamUtils.getParamValueWithParamName(privacyPolicyUrlKey);
        // initViews must run first, since applyLoginOptions sets visibility and listeners on the
        // views it finds.
        initViews();
        applyLoginOptions(savedInstanceState);

        // The back arrow becomes a close icon only when this is an inner login that also offers
        // registration.
        if (isInnerLogin && needGoRegister) {
            backButton.setImageResource(ThemeUtils.getResourceId(R.attr.ic_header_close));
        }
        // The register link shows only when registration is wanted and no account was restored.
        if (!needGoRegister || !StringUtils.isEmpty(mAccount)) {
            registerView.setVisibility(View.GONE);
        } else {
            registerView.setVisibility(View.VISIBLE);
        }
        // Runs after applyLoginOptions, so its result wins: with a restored account, the label set
        // INVISIBLE there ends up GONE here.
        if (shouldHideThirdPartyLogin()) {
            thirdPartyLabelLayout.setVisibility(View.GONE);
        } else {
            thirdPartyLabelLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        registerView = findView(R.id.tv_register);
        sinaLoginButton = findView(R.id.sina_login);
        qqLoginButton = findView(R.id.qq_login);
        backButton = findView(R.id.btn_back);
        progressBar = findView(R.id.pb_login);
        headerTitleView = findView(R.id.tv_header_title);
        thirdPartyLabelLayout = findView(R.id.ll_third_party_login_label);
        thirdPartyValueLayout = findView(R.id.ll_third_party_login_value);
        forgetPasswordView = findView(R.id.btn_forget_password);
        middleDivider = findView(R.id.v_middle);
        otherWayToLoginView = findView(R.id.tv_other_way_to_login);
        bottomEntryLayout = findView(R.id.ll_bottom_entry);
        // INVISIBLE rather than GONE, so the hidden lines still take up their layout space.
        findView(R.id.v_line_right).setVisibility(View.INVISIBLE);
        findView(R.id.v_line_left).setVisibility(View.INVISIBLE);
        bindGuideLayout = findView(R.id.ll_bind_guide);
        contactServiceView = findView(R.id.tv_contact_service);
        //设置多种登录方式颜色
        ((TextView) findView(R.id.tv_bind_guide)).setTextColor(ThemeUtils.getColor(R.attr.primary_textcolor));
        contactServiceView.setTextColor(ThemeUtils.getColor(R.attr.primary_textcolor));
        ((TextView) findView(R.id.tv_or)).setTextColor(ThemeUtils.getColor(R.attr.color_other_login_type));
        TextView hasAnyQuestionView = findView(R.id.tv_has_any_question);
        hasAnyQuestionView.setTextColor(ThemeUtils.getColor(R.attr.color_other_login_type));
        hasAnyQuestionView.setText(AppContext.getString(R.string.text_to_view));
        userDealView = findView(R.id.tv_user_deal);
        privacyPolicyView = findView(R.id.tv_privacy_policy);

        loginViewPager = findView(R.id.vp_login);
        // With only two tabs, a limit of one keeps both fragments alive while switching.
        loginViewPager.setOffscreenPageLimit(1);
        magicIndicator = findView(R.id.magic_indicator);
        // The indicator builds its tabs from loginTabTitles rather than the pager adapter, so it
        // can be set up before the fragments are added.
        initIndicator();
        // Password form first, then the code form, matching the title order.
        loginFragments.add(new CommonLoginFragment());
        loginFragments.add(new MessageLoginFragment());
        loginViewPager.setAdapter(new LoginPagerAdapter(getSupportFragmentManager(), loginFragments));

    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Tab clicks come back through onTabSelected, which moves the pager.
        commonNavigator.setAdapter(new LoginTabNavigatorAdapter(loginTabTitles, this));
        magicIndicator.setNavigator(commonNavigator);
        // Binds pager scrolling to the indicator, so swiping moves the highlighted tab.
        ViewPagerHelper.bind(magicIndicator, loginViewPager);

        // Widen the gap after the first tab title
        net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.a_2 titleView =
                (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.a_2) commonNavigator.getPagerTitleView(0);
        // Copies the first title's existing layout params so only its right margin changes; 48dp
        // becomes 96px on a density-2 screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(titleView.getLayoutParams());
        params.rightMargin = CommonUtils.convertDpToPx(AppContext.getContext(), 48);
        titleView.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void applyLoginOptions(Bundle savedInstanceState) {
        // When exactly one platform is configured, the other platform's button is hidden. With
        // both or neither configured nothing is hidden here, and the neither case is covered by
        // shouldHideThirdPartyLogin.
        if (TextUtils.isEmpty(AppConfig.qqAppId) && !TextUtils.isEmpty(AppConfig.weiboAppKey)) {
            qqLoginButton.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(AppConfig.qqAppId) && TextUtils.isEmpty(AppConfig.weiboAppKey)) {
            sinaLoginButton.setVisibility(View.GONE);
            middleDivider.setVisibility(View.GONE);
        }
        headerTitleView.setText(getString(R.string.login));
        bindClickListeners();

        // The chat SDK is initialised only for a fresh login without a restored account.
        if (StringUtils.isEmpty(mAccount)) {
            CounselChatUtils.initXNSDK(AppContext.getContext(), AppConfig.xnSiteId, AppConfig.xnSdkKey);
        } else {
            thirdPartyLabelLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any one of three conditions hides the section: a restored account, the online param
     * "third_login" being exactly "false", or both platform ids empty. Any other value, including
     * null, leaves the section visible.
     */
    private boolean shouldHideThirdPartyLogin() {
        if (!StringUtils.isEmpty(mAccount)) {
            return true;
        }
        if ("false".equals(OnlineParamUtils.getParamValueWithParamName("third_login"))) {
            return true;
        }
        if (TextUtils.isEmpty(AppConfig.qqAppId) && TextUtils.isEmpty(AppConfig.weiboAppKey)) {
            return true;
        }
        return false;
    }

    private void bindClickListeners() {
        registerView.setOnClickListener(this);
        sinaLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        otherWayToLoginView.setOnClickListener(this);
        bindGuideLayout.setOnClickListener(this);
        contactServiceView.setOnClickListener(this);
        userDealView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids not listed below are ignored.
        int id = v.getId();
        if (id == R.id.tv_register) {
            goToRegister();
        } else if (id == R.id.sina_login) {
            loginWithWeibo();
        } else if (id == R.id.qq_login) {
            // The config flag picks the browser-based WAP flow over the native QQ helper.
            if (AppConfig.useQqWapLogin) {
                loginWithQQWap();
            } else {
                loginWithQQ();
            }
        } else if (id == R.id.btn_back) {
            //返回键
            finish();
        } else if (id == R.id.btn_forget_password) {
            AdvertisementActivity.openWithOptions(this, getResources().getString(R.string.forget_password),
                    AppConfig.forgetPasswordUrl, true, true);
        } else if (id == R.id.tv_other_way_to_login) {
            // Toggles the expanded third-party area; collapsing also removes the label background
            // and unchecks the toggle.
            if (thirdPartyValueLayout.getVisibility() == View.VISIBLE) {
                thirdPartyValueLayout.setVisibility(View.GONE);
                bottomEntryLayout.setVisibility(View.GONE);
                otherWayToLoginView.setChecked(false);
                thirdPartyLabelLayout.setBackgroundDrawable(null);
            } else {
                thirdPartyLabelLayout.setBackgroundDrawable(getResources().getDrawable(ThemeUtils.getResourceId(R.attr.bg_other_login_type)));
                thirdPartyValueLayout.setVisibility(View.VISIBLE);
                bottomEntryLayout.setVisibility(View.VISIBLE);
                otherWayToLoginView.setChecked(true);
            }
        } else if (id == R.id.tv_contact_service) {
            // Uses the chat service when it is initialised, otherwise falls back to the counsel
            // chat.
            if (QiYuUtils.isInit()) {
                QiYuUtils.startChat(this, new ConsultSource("", "登录页", "custom info string"));
            } else {
                CounselChatUtils.toCounselChat(this);
            }
        } else if (id == R.id.ll_bind_guide) {
            // Without a configured URL, the bind-guide entry does nothing.
            if (StringUtils.isEmpty(bindGuideUrl)) {
                return;
            }
            AdvertisementActivity.open(this, "", bindGuideUrl);
        } else if (id == R.id.tv_user_deal) {
            if (StringUtils.isEmpty(userDealUrl)) {
                // The fallback is stored in the field, so later clicks skip this branch.
                userDealUrl = "http://accounts.example/passport/rule.html?app_id=YOUR_APP_ID";
            }
            AdvertisementActivity.open(this, "", userDealUrl);
        } else if (id == R.id.tv_privacy_policy) {
            if (StringUtils.isEmpty(privacyPolicyUrl)) {
                // Same fallback pattern as the user agreement link.
                privacyPolicyUrl = "http://edu.example/privacy";
            }
            AdvertisementActivity.open(this, "", privacyPolicyUrl);
        }
    }

    private void loginWithWeibo() {
        // Builds Weibo auth info from AppConfig. The handler and listener are kept in fields so
        // onActivityResult can forward results to them.
        AuthInfo authInfo = new AuthInfo(this, AppConfig.weiboAppKey, AppConfig.weiboRedirectUrl,
                AppConfig.weiboScope);
        ssoHandler = new SsoHandler(this, authInfo);
        authListener = new WeiboLoginListener(this);
        ssoHandler.a(authListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to whichever helpers exist, so both Weibo SSO and native QQ flows get their
        // callbacks here.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (qqAuthHelper != null) {
            qqAuthHelper.onActivityResult(requestCode, resultCode, data);
        }
        // Checks resultCode, not requestCode: any child page that returns RESULT_LOGIN_OK, such as
        // registration, closes this page and passes the code on.
        if (resultCode == RESULT_LOGIN_OK) {
            setResult(RESULT_LOGIN_OK);
            finish();
        }
    }

    private void goToRegister() {
        // An inner login opens registration through openActivity; otherwise registration is
        // started for a result, so a successful signup closes this page through onActivityResult.
        if (isInnerLogin) {
            Bundle args = new Bundle();
            args.putBoolean("IS_INNER_REGISTER", isInnerLogin);
            openActivity(MobileRegisterActivity.class, args, true);
        } else {
            Intent intent = new Intent(this, MobileRegisterActivity.class);
            intent.putExtra("IS_INNER_REGISTER", isInnerLogin);
            startActivityForResult(intent, REQUEST_REGISTER);
        }
    }

    private void loginWithQQ() {
        // A fresh helper replaces any earlier one on each tap.
        qqAuthHelper = new QQAuthHelper(this);
        qqAuthHelper.login();
    }

    /**
     * Listens for the browser auth broadcast of the WAP login.
     */
    private void registerQqReceiver() {
        if (qqAuthHelper == null) {
            qqAuthHelper = new QQAuthHelper(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.91up.auth.BROWSER");
        registerReceiver(qqAuthHelper, filter);
        // Lets unregisterQqReceiver skip unregistering when registration never happened.
        qqReceiverRegistered = true;
    }

    public void unregisterQqReceiver() {
        if (qqReceiverRegistered && qqAuthHelper != null) {
            // A second unregister of the same receiver throws; that is caught and logged.
            try {
                unregisterReceiver(qqAuthHelper);
            } catch (Exception ex) {
                Log.d("AucLoginActivity", "receiver already unregistered");
            }
        }
        // Cleared in every case, so a later flow builds a new helper.
        qqAuthHelper = null;
    }


    private void loginWithQQWap() {
        // The receiver is registered before the WAP page launches, so its result broadcast can be
        // received.
        registerQqReceiver();
        qqWapLoginStarted = true;
        Intent intent = new Intent(this, QQWAPLoginActivity.class);
        intent.putExtra("client_id", "YOUR_QQ_CLIENT_ID");
        intent.putExtra("scope", "get_info,get_user_info,get_user_profile,add_share," +
                "add_topic,list_album,upload_pic,add_album");
        intent.putExtra("callback", AppConfig.qqCallbackUrl);
        startActivity(intent);
    }

    private void runLoginSolution(final LoginSolutionType type) {
        // onLoginSuccess runs only after LoginPreparer reports ready.
        LoginPreparer.prepare(new LoginPreparer.Callback() {
            @Override
            public void onReady() {
                onLoginSuccess(type);
            }
        });
    }

    private void onLoginSuccess(LoginSolutionType type) {
        // Publishes the user id to statistics before recording the login type.
        String userId = String.valueOf(AssistModule.INSTANCE.getUserState().getUserId());
        StatisticsAgent.setUserId(userId);
        showToast(R.string.login_success);
        LoginRecorder.record(type);
        // Stores the enum ordinal, so reordering LoginSolutionType would change how stored values
        // are read.
        AuthProvider.INSTANCE.setLoginSolutionType(type.ordinal());
        // Config refresh happens only when both the config flag and the inner-login flag are set.
        if (AppConfig.refreshOnInnerLogin && isInnerLogin) {
            AppConfig.refresh();
        }

        // For a non-inner login the caller decides what happens next; routing is skipped.
        if (!isInnerLogin) {
            setResult(RESULT_LOGIN_OK);
            finish();
            return;
        }
        continueAfterLogin();
    }

    private void goHome() {
        Intent intent = new Intent(this, HomeActivty.class);
        startActivity(intent);
        // Closes every other page PageManager tracks, keeping only home.
        PageManager.INSTANCE.destroyExcept(HomeActivty.class);
    }

    /**
     * After an inner login, routes to location selection when needed, otherwise home.
     */
    private void continueAfterLogin() {
        // A cached profile skips the network fetch and goes straight to location loading.
        PersonalInfo cached = PersonalInfoCache.get();
        if (cached != null) {
            loadLocationsAndRoute(cached);
            return;
        }
        fetchPersonalInfoRemote();
    }

    private void routeAfterInfoLoaded(PersonalInfo info) {
        if (needsProfileCompletion(info)) {
            // Location choice appears only when the profile is incomplete and more than one
            // location exists; with null, zero or one location (for example a single entry) the
            // user goes home.
            if (LocationCache.getLocations() != null
                    && LocationCache.getLocations().length > 1) {
                goToChooseLocation();
            } else {
                goHome();
            }
        } else {
            goHome();
        }
    }

    private void goToChooseLocation() {
        ChooseLocationActivity.start(this, true, null);
        // Same teardown as goHome, but keeps the location page.
        PageManager.INSTANCE.destroyExcept(ChooseLocationActivity.class);
    }

    /**
     * True when neither skip flag is set and the user has no exam type yet.
     */
    private boolean needsProfileCompletion(PersonalInfo info) {
        // A skipped setup or a pending app link means routing never stops for location selection.
        if (AssistSettings.getInstance().isSetupSkipped() || AppLinkManager.getInstance().hasUri()) {
            return false;
        }
        return TextUtils.isEmpty(info.getExamType());
    }

    /**
     * Loads the location list when needed, then routes; goes home when offline or not needed.
     */
    private void loadLocationsAndRoute(final PersonalInfo info) {
        // When offline, no request is made and the user goes straight home.
        if (!CommonUtils.isNetworkConnected(this)) {
            goHome();
            return;
        }
        if (needsProfileCompletion(info)) {
            // Unlike fetchPersonalInfoRemote, this path requests locations even when LocationCache
            // already holds some. The request runs on the io scheduler and delivers on the main
            // thread.
            LocationRequest.getLocations(AssistSettings.getInstance().getProjectId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseEntry<List<String>>>() {
                        @Override
                        public void call(BaseEntry<List<String>> entry) {
                            // RxJava routes an exception thrown here to the error action, which
                            // sends the user home.
                            entry.throwRuntimeExceptionIfError();
                            LocationCache.setLocations(entry.getData());
                            routeAfterInfoLoaded(info);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            goHome();
                        }
                    });
        } else {
            goHome();
        }
    }

    /**
     * Fetches personal info when none is cached, then routes.
     */
    private void fetchPersonalInfoRemote() {
        // When offline, the user goes home without fetching the profile.
        if (!CommonUtils.isNetworkConnected(this)) {
            goHome();
            return;
        }
        // The fetched profile is cached, so the next login takes the cached path in
        // continueAfterLogin.
        PersonalInfoRequest.getPersonalInfo().flatMap(new Func1<BaseEntry<PersonalInfo>, Observable<PersonalInfo>>() {
            @Override
            public Observable<PersonalInfo> call(BaseEntry<PersonalInfo> entry) {
                entry.throwRuntimeExceptionIfError();
                PersonalInfo info = entry.getData();
                PersonalInfoCache.save(info);
                return Observable.just(info);
            }
        }).doOnNext(new Action1<PersonalInfo>() {
            @Override
            public void call(PersonalInfo info) {
                // Loads the location list synchronously when not cached yet
                if (!needsProfileCompletion(info)) {
                    return;
                }
                if (LocationCache.getLocations() == null) {
                    BaseEntry<List<String>> locationsEntry = LocationRequest.getLocations(AssistSettings.getInstance().getProjectId())
                            .toBlocking().firstOrDefault(null);
                    LocationCache.setLocations(locationsEntry.getData());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PersonalInfo>() {
                    @Override
                    public void call(PersonalInfo info) {
                        // Routing happens on the main thread, after the location cache may have
                        // been filled above.
                        routeAfterInfoLoaded(info);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        goHome();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // release must come before unregisterQqReceiver, because that method nulls the helper.
        if (qqAuthHelper != null) {
            qqAuthHelper.release();
        }
        unregisterQqReceiver();
        // Logs out a third-party session that never became a completed app login.
        if (thirdPartyLoggedIn) {
            logoutAll();
        }
        super.onDestroy();
    }


    public void loginThirdParty(final String message, final String openId, final String platform, final String token) {

        Log.d(TAG, message);

        // Progress stays visible through the follow-up requests and is hidden by whichever step
        // ends the flow.
        progressBar.show();
        UCManager.getInstance().loginThirdPlatform(AppConfig.ucOrgName, message, openId, platform, token, new LoginCallback() {
            @Override
            public void onSuccess(CurrentUser user) {
                // The flag is raised first, so an abandoned flow still gets logged out in
                // onDestroy.
                thirdPartyLoggedIn = true;
                // Only a QQ login whose openId equals the configured QQ app id goes through the
                // account check first; every other login goes straight to the third-party login
                // request.
                if (TextUtils.equals(platform, "qq") && TextUtils.equals(openId, AppConfig.qqAppId)) {
                    checkThirdPartyLogin(platform);
                } else {
                    fetchThirdPartyLoginEntry(platform);
                }

            }

            @Override
            public void onCanceled() {
                hideLoading();
            }

            @Override
            public void onFailed(AccountException exception) {
                hideLoading();
                showMessage(exception.getErrorMessage());
            }
        });
    }

    /**
     * A missing or false result continues with the third-party login. An existing account forces a
     * logout, clears the flag and restarts the QQ WAP flow. An error shows the message and calls
     * logoutAll.
     */
    protected void checkThirdPartyLogin(final String platform) {
        getService().getAccountApi().checkAccountExists()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isExisted) {
                        if (isExisted == null || !isExisted) {
                            fetchThirdPartyLoginEntry(platform);
                        } else {
                            hideLoading();
                            UCManager.getInstance().logoutForce();
                            thirdPartyLoggedIn = false;
                            loginWithQQWap();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();
                        showMessage(throwable.getMessage());
                        logoutAll();
                        thirdPartyLoggedIn = false;
                    }

                });
    }

    private void fetchThirdPartyLoginEntry(final String platform) {
        getService().getThirdLoginApi()
                .login(platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ThirdLoginEntry>() {
                    @Override
                    public void call(ThirdLoginEntry thirdLoginEntry) {
                        hideLoading();
                        // A null entry counts as a failure: a toast is shown and logoutAll runs.
                        if (thirdLoginEntry == null) {
                            showToast(R.string.login_failure);
                            logoutAll();
                            return;
                        }
                        // Cleared before the login solution runs, so onDestroy no longer logs the
                        // session out.
                        thirdPartyLoggedIn = false;
                        runLoginSolution(toLoginSolutionType(platform));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();
                        showMessage(throwable.getMessage());
                        logoutAll();
                    }
                });
    }

    public void showLoading() {
        if (progressBar != null) progressBar.show();
    }

    public void hideLoading() {
        if (progressBar != null) progressBar.hide();
    }

    @NonNull
    private LoginSolutionType toLoginSolutionType(String platform) {
        // Any platform other than "qq" maps to WEIBO, so "sina" becomes WEIBO.
        return TextUtils.equals(platform, "qq") ? LoginSolutionType.QQ : LoginSolutionType.WEIBO;
    }

    /**
     * Besides logging out, this clears the whole activity stack, including this page.
     */
    public void logoutAll() {
        AuthProvider.INSTANCE.logout();
        StackManagerUtil.clearAllActivitys();
    }

    public void loginWithSolution(final LoginSolutionType solution) {
        // Public entry that sends any login type through the same preparation and success path.
        runLoginSolution(solution);
    }

    @Override
    public void onTabSelected(int pos) {
        // The tab index maps directly to the pager position, which relies on titles and fragments
        // sharing one order.
        loginViewPager.setCurrentItem(pos);
    }
}
