/*
 * Hosts the home screen: it swaps a MainV2Fragment into its container and, from afterCreate,
 * starts the side work the home page needs. That work covers restoring the special and course,
 * loading personal info, syncing server time, preloading caches, resuming paused downloads and
 * live-class reminder alarms. Course and special changes arrive through CourseSelectManager and
 * SimpleSpecialManager listeners, and course-open, app-link and picker-close signals arrive as
 * EventBus events; connectivity and clock receivers are registered on the activity and removed in
 * onDestroy. Network calls run on the io scheduler with results handled on the main thread. The
 * server time difference saved by loadSystemTimeFromServer is read when alarms are set, and the
 * personal info cached by loadPersonalInfo feeds the dimension dialog and customer-service setup.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.e.k;
import cn.xiaoneng.uiapi.q;

import com.google.gson.Gson;
import com.hy.up91.android.edu.ActivityLifecycleManager;
import com.hy.up91.android.edu.AppLinkManager;
import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.dimension.DimensionActivity;
import com.hy.up91.android.edu.helper.SelectionNotifier;
import com.hy.up91.android.edu.helper.SpecialLoader;
import com.hy.up91.android.edu.helper.UidHelper;
import com.hy.up91.android.edu.select.CourseSelectListener;
import com.hy.up91.android.edu.select.CourseSelectManager;
import com.hy.up91.android.edu.select.SimpleSpecialManager;
import com.hy.up91.android.edu.select.special.SimpleSpecial;
import com.hy.up91.android.edu.select.special.SpecialSelectFragment;
import com.hy.up91.android.edu.service.RecentLiveCourseRemindService;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.CoursePackage;
import com.hy.up91.android.edu.service.model.CourseSpecial;
import com.hy.up91.android.edu.service.model.Special;
import com.hy.up91.android.edu.service.store.DefaultSpecialStore;
import com.hy.up91.android.edu.view.activity.ScanActivity;
import com.hy.up91.android.edu.view.activity.SelectEnteringTypeActivity;
import com.hy.up91.android.edu.view.activity.ShowScanTextActivity;
import com.hy.up91.android.edu.view.base.EduBaseFragment;
import com.hy.up91.android.edu.view.main.v2.MainV2Fragment;
import com.nd.android.lesson.course.cache.PersonalInfoCache;
import com.nd.android.lesson.course.detail.BookDetailActivity;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.download.LessonDownloadInitializer;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.command.PersonalInfoRequest;
import com.nd.android.lesson.service.api.command.PreloadRequest;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.commons.util.app.AppInfoUtils;
import com.nd.hy.android.download.core.DownloadTaskManager;
import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.AssistContext;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.cache.SettingInfoCache;
import com.nd.hy.android.hermes.assist.data.Dimension;
import com.nd.hy.android.hermes.assist.data.UserDimension;
import com.nd.hy.android.hermes.assist.model.QiYuExData;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.util.AccountCacheUtils;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.DevInfo;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.util.QiYuUtils;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.nd.hy.android.hermes.assist.view.theme.ThemeUtils;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.android.hermes.frame.data.BasicListLoader;
import com.nd.hy.android.hermes.frame.data.LoaderCallback;
import com.nd.hy.android.hermes.frame.data.sql.SelectionBuilder;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.up591.android.R;
import com.up91.android.exercise.mock.detail.MockDetailActivity;
import com.up91.android.exercise.service.model.paper.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Implements the click listener for the scan and special buttons and two selection listeners whose
 * callbacks keep mUnopenedCourse and the header title current.
 */
public class MainWrapperFragment extends EduBaseFragment implements
        View.OnClickListener, CourseSelectListener, SimpleSpecialManager.SpecialChangeListener {
    private TextView mHeaderTitle;
    private TimeSetReceiver mTimeSetReceiver;
    private NetworkReceiver mNetworkReceiver;
    private ActivityLifecycleManager mActivityLifecycleManager;
    private String mXnTag = "MainWrapperFragment";
    private RelativeLayout mHomeHeaderLayout;
    private ImageView mSwitchSpecialBtn;
    private Fragment mFragment;
    private final String MAIN = "main";
    private final String REFRESH = "refresh";
    private String mFragmentTag = "main";
    private ProgressBarCircularIndeterminate mLoadingProgress;
    private ImageButton mScanBtn;
    private int mPreloadFlags = PreloadRequest.FLAG_LIVE_SCHEDULES;
    private FragmentManager mFragmentManager;
    /**
     * Loader id generated once in afterCreate before queryLiveCourseData first uses it, so every
     * later restart targets the same loader.
     */
    private int mLiveLoaderId;
    /**
     * Defaults to true so alarms are scheduled when no cached SettingInfo exists; initSettingInfo
     * and onResume replace it from the cache.
     */
    private boolean mIsRemind = true;
    /**
     * Built in initSettingInfo; onResume reads the setting with it, so afterCreate must have run
     * first.
     */
    private String mSaveKey;
    private SettingInfo mSettingInfo;
    private PersonalInfo mPersonalInfo;
    /**
     * Read from UserStudyRecord in afterCreate and replaced by onCourseSelected; loadCourses and
     * selectSpecialForAppLinkCourse compare against its id.
     */
    private Course mUnopenedCourse;
    private List<LeftDrawerFragment.CourseChangeListener> mCourseFragmentList;
    /**
     * Parsed from the last path segment of the most recent app link; selectSpecialForAppLinkCourse
     * searches the fetched specials for it.
     */
    private long mAppLinkCourseId;
    /**
     * Time in ms of the last accepted app link, used by appLinkClick to drop repeats within 2000
     * ms; 0 means none accepted yet.
     */
    private long lastAppLinkTime;
    /**
     * Set only by showSelectSpecialFragment; the picker opened from onClick leaves it false, so
     * closing that picker shows no dimension dialog.
     */
    private boolean isJumpingSelectSpecialPage = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_wrapper;
    }

    /**
     * Order matters: listeners are added before anything can change the selection, views are found
     * before addListeners and loadCourses use them, mLiveLoaderId exists before
     * queryLiveCourseData, and initSettingInfo runs before queryLiveCourseData and
     * loadMyLiveCourseList read mIsRemind and mSettingInfo.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        CourseSelectManager.instance.addListener(this);
        SimpleSpecialManager.INSTANCE.addListener(this);
        registerActivityLifecycleCallbacks();
        initViews();
        addListeners();
        loadSpecial();
        mUnopenedCourse = UserStudyRecord.getCurrentCourse();

        // A saved course leads to fetching its full record and handling any pending app link.
        // Without one, and with special selection on but no special chosen, the picker opens
        // instead, which also sets isJumpingSelectSpecialPage.
        if (mUnopenedCourse != null) {
            loadCourses(false);
            handleAppLinkUri();
        } else if (AppConfig.SUPPORT_SPECIAL_SELECT && SimpleSpecialManager.INSTANCE.getCurrentSpecial() == null) { //2.当专业未选择，显示专业选择框
            showSelectSpecialFragment();
        }
        // The main fragment is shown on every path, including when the picker was opened above.
        showMainFragment(getDefaultFragmentTag());
        mLiveLoaderId = generateLoaderId();
        loadSystemTimeFromServer();
        registerNetworkReceiver();
        registerTimeSetReceiver();
        initSettingInfo();
        queryLiveCourseData();
        loadPersonalInfo();
        loadCachesForPreload();
        // Download setup and resuming of paused tasks are wrapped so a RuntimeException from them
        // is printed instead of aborting creation.
        try {
            LessonDownloadInitializer.init();
            loadMyLiveCourseList();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped while the app is exiting. Otherwise it refetches personal info when the cache is
     * empty for a registered user, and reruns the live query only when the cached reminder switch
     * differs from mIsRemind, so returning from settings schedules or cancels alarms.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AssistContext.getInstance().isExiting()) {
            return;
        }
        mPersonalInfo = PersonalInfoCache.get();
        if (mPersonalInfo == null && !AssistModule.INSTANCE.isNoneRegisterState()) {
            loadPersonalInfo();
        }
        mSettingInfo = SettingInfoCache.get(mSaveKey);
        if (mSettingInfo != null && mIsRemind != mSettingInfo.isRemind()) {
            mIsRemind = mSettingInfo.isRemind();
            queryLiveCourseData();
        }
    }

    /**
     * Does nothing when the user tag is 0. Otherwise fetches that tag's courses and, on the main
     * thread, makes the one whose id equals mUnopenedCourse's the current course; needLookTip adds
     * the open-success dialog. Errors hide the progress bar and toast the message.
     */
    private void loadCourses(final boolean needLookTip) {
        int userTag = AssistContext.getInstance().getUserTag();
        if (userTag == 0) {
            return;
        }
        getService().getCourseService().getCourses(userTag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(courses -> {
                    mLoadingProgress.hide();
                    for (Course course : courses) {
                        if (course.getCourseId() == mUnopenedCourse.getCourseId()) {
                            CourseSelectManager.instance.setCurrentCourse(course);
                        }
                    }
                    if (needLookTip) {
                        showOpenSuccessDialog();
                    }
                }, e -> {
                    mLoadingProgress.hide();
                    this.showToast(e.getMessage());
                });
    }


    /**
     * Sticky event: clearing it first keeps the same event from being delivered again, then the
     * normal open-success path runs.
     */
    @ReceiveEvents(name = "COURSE_BRUSH_OPEN_SUCCESS")
    private void brushOpenedAfter() {
        EventBus.clearSticky(new String[]{"COURSE_BRUSH_OPEN_SUCCESS"});
        afterOpenCourse();
    }

    @ReceiveEvents(name = "COURSE_OPEN_SUCCESS")
    private void afterOpenCourse() {
        EventBus.clearSticky(new String[]{"COURSE_OPEN_SUCCESS"});
        // Shown here and hidden by loadCourses when its request succeeds or fails.
        mLoadingProgress.show();
        loadCourses(true);
    }

    /**
     * Acts only when the picker was opened by showSelectSpecialFragment; it then shows the
     * dimension dialog from the cached personal info.
     */
    @ReceiveEvents(name = "SPECIAL_SELECT_PAGE_CLOSE")
    private void onSpecialSelectPageClosed() {
        EventBus.clearSticky(new String[]{"SPECIAL_SELECT_PAGE_CLOSE"});
        if (isJumpingSelectSpecialPage) {
            isJumpingSelectSpecialPage = false;

            //判断是否弹出量表对话框
            PersonalInfo info = PersonalInfoCache.get();
            if (info != null) showDimensionDialog(info);
        }
    }

    // 开课成功后延迟弹出提示对话框
    private void showOpenSuccessDialog() {
        // Posting through a view delays the dialog by 500 ms on the main thread;
        // DialogUtils.safeShow builds the dialog from the supplied factory.
        mSwitchSpecialBtn.postDelayed(() -> DialogUtils.safeShow(getActivity().getSupportFragmentManager(),
                () -> CommenNotifyDialog.newInstance(ThemeUtils.getAttrResId(R.attr.ic_pay_success),
                        AppContextUtil.getString(R.string.bank_open_success),
                        AppContextUtil.getString(R.string.please_plan_study_time), ""), ""), 500L);
    }

    // 注册APP生命周期监听器
    private void registerActivityLifecycleCallbacks() {
        // Registered on the Application so it sees every activity; onDestroy removes it through
        // unregisterActivityLifecycleCallbacks.
        mActivityLifecycleManager = new ActivityLifecycleManager(getActivity());
        getActivity().getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleManager);
    }

    private void addListeners() {
        // Both buttons go to onClick, which tells them apart by view id.
        mSwitchSpecialBtn.setOnClickListener(this);
        mScanBtn.setOnClickListener(this);
    }

    private void initViews() {
        mHeaderTitle = findView(R.id.tv_header_title);
        mHomeHeaderLayout = findView(R.id.rl_home_header);
        mSwitchSpecialBtn = findView(R.id.iv_switch_special);
        if (AppConfig.SUPPORT_SPECIAL_SELECT) {
            mSwitchSpecialBtn.setVisibility(View.VISIBLE);
        }
        mScanBtn = findView(R.id.ib_scan);
        mLoadingProgress = findView(R.id.pb_progress);
        // Header starts with the current special's title; onSpecialChanged keeps it current
        // afterwards.
        if (SimpleSpecialManager.INSTANCE.getCurrentSpecial() != null) {
            mHeaderTitle.setText(SimpleSpecialManager.INSTANCE.getCurrentSpecial().getTitle());
        }
    }

    /**
     * Replaces the container's content with a fresh MainV2Fragment under the given tag. The old
     * fragment is dropped from mCourseFragmentList first, and commitAllowingStateLoss lets the
     * transaction run even after the activity state has been saved.
     */
    private void showMainFragment(String tag) {
        Log.e("MainWrapperFragment", "tag " + tag);
        if (mCourseFragmentList != null && mCourseFragmentList.contains(mFragment)) {
            mCourseFragmentList.remove(mFragment);
        }
        mFragment = new MainV2Fragment();

        if (mFragmentManager == null) {
            mFragmentManager = getChildFragmentManager();
        }
        mFragmentManager.beginTransaction().replace(R.id.fm_fragment_container, mFragment, tag).commitAllowingStateLoss();

    }

    private String getDefaultFragmentTag() {
        return MAIN;
    }

    private void initSettingInfo() {
        // The key joins user id and user tag with no separator; e.g. user 123 with tag 4 gives the
        // prefix followed by 1234. A missing cache entry leaves mIsRemind at true.
        mSaveKey = "CACHE_IS_REMIDE_LIVE" + AssistModule.INSTANCE.getUserState().getUserId() + AssistContext.getInstance().getUserTag();
        mSettingInfo = SettingInfoCache.get(mSaveKey);
        if (mSettingInfo != null) {
            mIsRemind = mSettingInfo.isRemind();
        }
    }

    /**
     * 获取个人信息
     */
    private void loadPersonalInfo() {
        //网络不可知，直接返回
        if (!CommonUtils.isNetworkConnected(AppContextUtil.getContext()))
            return;

        // Skipped when offline. The result is checked for errors, cached and passed on; any error
        // reaches the empty error handler, so a failed load is silent.
        PersonalInfoRequest.request().flatMap(result -> {
            result.throwRuntimeExceptionIfError();
            PersonalInfo personalInfo = result.getData();
            PersonalInfoCache.save(personalInfo);
            return Observable.just(personalInfo);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(personalInfo -> {
                    // While the special picker opened by showSelectSpecialFragment is up, the
                    // dimension dialog is held back. onSpecialSelectPageClosed shows it once the
                    // picker closes.
                    if (!isJumpingSelectSpecialPage)
                        showDimensionDialog(personalInfo); //判断是否弹出量表对话框
                    PersonalInfoCache.save(personalInfo);

                    // Customer service setup needs the uid; while it is still 0, setup waits for
                    // UidHelper to report it ready.
                    if (0 == UidHelper.getUid()) {
                        UidHelper.whenUidReady(() -> {
                            initCustomerService();
                        });
                    } else {
                        initCustomerService();
                    }
                }, throwable -> {
                });
    }

    /**
     * The online parameter css picks the chat service: qy runs initQiYu and falls through, xn runs
     * initXiaoNeng and returns. For any other value, or after qy, setQiYuUserInfo runs if
     * QiYuUtils reports itself initialised, otherwise initXiaoNeng runs.
     */
    private void initCustomerService() {
        String customSupport = OnlineParamUtils.getParamValueWithParamName("css");
        if ("qy".equals(customSupport)) {
            initQiYu();
        } else if ("xn".equals(customSupport)) {
            initXiaoNeng();
            return;
        }
        if (QiYuUtils.isInit()) {
            setQiYuUserInfo();
        } else {
            initXiaoNeng();
        }
    }


    /**
     * Opens DimensionActivity only when the user has no dimension answers and the per-user stored
     * time is 0 or older than 86,400,000 ms; e.g. a time stored 25 hours ago allows it, one stored
     * 23 hours ago does not.
     */
    private void showDimensionDialog(PersonalInfo personalInfo) {
        if (personalInfo.getUserDimensions().isEmpty()) {//量表信息为空，展示量表对话框
            long time = mSharedPreferencesUtil.getLong("KEY_SHOW_TIME_" + AssistModule.INSTANCE.getUserState().getUserId(), 0);
            if (time == 0 || (System.currentTimeMillis() - time) > (1000 * 60 * 60 * 24)) {
                DimensionActivity.Companion.start(getActivity(), personalInfo.getDimensionWapper(), false);
            }

        }
    }

    /**
     * Built at construction with the application context, so it is ready before afterCreate can
     * reach showDimensionDialog.
     */
    private SharedPreferencesUtil mSharedPreferencesUtil = new SharedPreferencesUtil(AppContextUtil.getContext());

    private void showSelectSpecialFragment() {
        // Set before showing the picker so a personal-info load finishing meanwhile defers its
        // dimension dialog.
        isJumpingSelectSpecialPage = true;
        SpecialSelectFragment.Companion.show(getChildFragmentManager());
    }

    /**
     * Download rules come first: with settings, Wi-Fi-only is the inverse of the allow-download
     * switch; without settings both Wi-Fi-only flags are on. The database scan then runs inside
     * Observable.defer on the io scheduler, and the empty subscribe only triggers it.
     */
    private void loadMyLiveCourseList() {
        if (mSettingInfo != null) {
            DownloadTaskManager.getInstance().wifiOnly(!mSettingInfo.isAllowDownloadRes());
            DownloadTaskManager.getInstance().autoResumeWifiOnly(!mSettingInfo.isAllowDownloadRes());
        } else {
            DownloadTaskManager.getInstance().wifiOnly(true);
            DownloadTaskManager.getInstance().autoResumeWifiOnly(true);
        }
        Observable.defer(new Func0<Observable<Object>>() {
            @Override
            public Observable<Object> call() {
                loadMediaDownloadTask();
                // Emits null purely as a completion signal; no subscriber reads the value.
                return Observable.just(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    private void loadMediaDownloadTask() {
        // Acts only on Wi-Fi; it queries tasks paused for shutdown whose extraData matches a LIKE
        // pattern built from the current user id, and re-queues each.
        if (CommonUtils.isWifi(AppContextUtil.getContext())) {
            //去数据库判断是否存在因关机暂停的任务,如果存在,重新加入下载队列
            String strKey = DownloadStatus.STATUS_PAUSE_FOR_SHUTDOWN.name();
            String selection = "status = '" + strKey + "' and extraData LIKE '" + AssistModule.INSTANCE.getUserState().getUserId() + "_%'";
            List<DownloadTask> downloadTaskList = DownloadTaskDao.query(selection, new Object[0]);
            if (downloadTaskList == null || downloadTaskList.size() <= 0) {
                return;
            }
            // Backup-media execution is switched off for the whole batch of re-added tasks and
            // switched back on afterwards.
            DownloadTaskManager.getInstance().setIsExecuteBackupMedias(false);
            for (DownloadTask task : downloadTaskList) {
                DownloadTaskManager.getInstance().addMediaDownloadTask(task.getTaskId());
            }
            DownloadTaskManager.getInstance().setIsExecuteBackupMedias(true);
        }
    }


    private void initXiaoNeng() {
        // Registers XnMessageListener and starts the SDK with the configured site id and key
        // before logging in.
        cn.xiaoneng.uiapi.f.a().a(new XnMessageListener());
        CounselChatUtils.initXNSDK(AppContextUtil.getContext(), AppConfig.XN_SITE_ID, AppConfig.XN_SDK_KEY);
        //小能聊天客服xml自定义附带信息
        StringBuffer buffer = new StringBuffer();
        String version = AppInfoUtils.getVersionName(AppContextUtil.getContext());
        String sysVersion = Build.VERSION.RELEASE;
        version = version.replace(".", "");
        String phoneType = Build.BRAND;
        sysVersion = sysVersion.replace(".", "");
        buffer.append(PersonalInfoCache.get() != null &&
                !TextUtils.isEmpty(PersonalInfoCache.get().getNickName()) ? PersonalInfoCache.get().getNickName() : AssistModule.INSTANCE.getUserState().getUserName()).append("_").append(version).append("_").append(phoneType).append("_").append(sysVersion);
        long uid = UidHelper.getUid();
        // A uid of 0 is sent to the login as null.
        String uidStr = uid != 0 ? String.valueOf(uid) : null;
        CounselChatUtils.loginXNSDK(uidStr, buffer.toString());
        k settingChat = new k();
        settingChat.a = getString(R.string.home_page);
        settingChat.g = AppConfig.XN_SETTING_ID;
        CounselChatUtils.startAction(settingChat);
    }

    private void initQiYu() {
        if (!QiYuUtils.isInit()) {
            // Reads the cached personal info; here it runs only after loadPersonalInfo has saved
            // it.
            QiYuUtils.init(PersonalInfoCache.get().getImageUrl());
        } else {
            // Already initialised: only the avatar option is refreshed.
            QiYuUtils.updateOptions(PersonalInfoCache.get().getImageUrl());
        }
    }

    /**
     * Builds the extra data sent with the user id: nickname, email and avatar without an index,
     * then uid, account, sex and version at indexes 1 to 4, then one entry per answered dimension.
     * It reads PersonalInfoCache, so it runs after loadPersonalInfo has saved it; the list goes to
     * userInfo.data as Gson JSON.
     */
    private void setQiYuUserInfo() {

        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = String.valueOf(AssistModule.INSTANCE.getUserState().getUserId());
        PersonalInfo personalMsg = PersonalInfoCache.get();
        List<QiYuExData> list = new ArrayList<>();
        QiYuExData realname = new QiYuExData();
        realname.key = "real_name";
        realname.value = personalMsg.getNickName();
        list.add(realname);

        QiYuExData email = new QiYuExData();
        email.key = "email";
        email.value = personalMsg.getEmail();
        list.add(email);

        QiYuExData fileIcon = new QiYuExData();
        fileIcon.key = "avatar";
        fileIcon.value = personalMsg.getImageUrl();
        list.add(fileIcon);


        QiYuExData uid = new QiYuExData();
        uid.index = 1;
        uid.key = "uid";
        uid.label = "用户id";
        uid.value = String.valueOf(UidHelper.getUid());
        list.add(uid);

        QiYuExData account = new QiYuExData();
        account.index = 2;
        account.key = "account";
        account.label = "帐号";
        // Unregistered users have no cached account, so the device id is sent instead.
        if (AssistModule.INSTANCE.isNoneRegisterState()) {
            account.value = DevInfo.getDeviceId(AppContextUtil.getContext());
        } else {
            account.value = AccountCacheUtils.getCacheAccount();
        }
        list.add(account);

        QiYuExData sex = new QiYuExData();
        sex.index = 3;
        sex.key = "sex";
        sex.label = "性别";
        sex.value = getSexLabel(personalMsg.getSex());
        list.add(sex);

        QiYuExData version = new QiYuExData();
        version.index = 4;
        version.key = "version";
        version.label = "当前版本";
        version.value = AppInfoUtils.getVersionName(AppContextUtil.getContext());
        list.add(version);

        // Dimensions are walked in getDimensions order and matched by id to the user's answers;
        // indexes continue from 4, so two matches get 5 and 6. Key and label are the dimension
        // description, value the user's answer.
        List<UserDimension> personalDimensions = personalMsg.getUserDimensions();
        if (personalDimensions != null && !personalDimensions.isEmpty()) {
            List<Dimension> dimensionList = personalMsg.getDimensions();
            int index = 4;
            for (Dimension dimension : dimensionList) {
                int dimensionId = dimension.getId();
                for (UserDimension userDimension : personalDimensions) {
                    if (userDimension.getId() == dimensionId) {
                        QiYuExData userDimDes = new QiYuExData();
                        userDimDes.index = ++index;
                        userDimDes.key = dimension.getDesc();
                        userDimDes.label = dimension.getDesc();
                        userDimDes.value = userDimension.getDesc();
                        list.add(userDimDes);
                    }
                }
            }
        }
        Gson gson = new Gson();
        userInfo.data = gson.toJson(list);
        Unicorn.setUserInfo(userInfo);
    }

    /**
     * Maps 1 and 2 to the two fixed labels; 0 or any other value gets the third label.
     */
    private String getSexLabel(int i) {
        if (i == 1) {
            return "男";
        } else if (i == 2) {
            return "女";
        }
        return "保密";
    }

    /**
     * Scan needs a registered user, otherwise the log-in-or-register dialog opens. With camera
     * permission, ScanActivity starts from this fragment so onActivityResult receives the scan;
     * denial shows a toast. Any other id, here only the special switch button, opens the picker
     * without setting isJumpingSelectSpecialPage.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_scan:

                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    /**
                     * 未登录或未注册提醒对话框
                     */
                    CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
                } else {
                    SoulPermission.getInstance().checkAndRequestPermission("android.permission.CAMERA",
                            new CheckRequestPermissionListener() {
                                @Override
                                public void onPermissionOk(Permission permission) {
                                    ScanActivity.start(MainWrapperFragment.this);
                                }

                                @Override
                                public void onPermissionDenied(Permission permission) {
                                    showToast("没有使用相机的权限，请在权限管理中开启");
                                }
                            });
                }
                return;
            default:
                SpecialSelectFragment.Companion.show(getChildFragmentManager());
                break;
        }

    }

    /**
     * Skipped when the linked course is already current. Otherwise fetches course packages, finds
     * the first special whose course list holds mAppLinkCourseId, fetches that special's courses
     * and, if the linked course is there, makes the special and course current.
     */
    private void selectSpecialForAppLinkCourse() {
        if (mUnopenedCourse != null && mUnopenedCourse.getCourseId() == mAppLinkCourseId) return;

        com.hy.up91.android.edu.service.api.AppClient.getRxApi().getCoursePackage(0, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseEntry<CoursePackage>>() {
            @Override
            public void call(BaseEntry<CoursePackage> coursePackageBaseEntry) {
                CoursePackage coursePackage = coursePackageBaseEntry.getDataOrError();
                if (coursePackage == null)
                    return;
                List<Special> specials = new ArrayList<>();
                // Without special selection only the first special matching the app's package id
                // is considered; with it every special is, and the package is stored as the
                // default when none is cached yet.
                if (!AppConfig.SUPPORT_SPECIAL_SELECT) {
                    for (Special special : coursePackage.getSpecials()) {
                        if (special.getPackageId() == AppConfig.getPackageId()) {
                            specials.add(special);
                            break;
                        }
                    }
                } else {
                    if (DefaultSpecialStore.isEmpty()) {
                        //默认专业缓存
                        DefaultSpecialStore.save(coursePackage);
                    }
                    specials.addAll(coursePackage.getSpecials());
                }

                if (specials == null || specials.isEmpty()) return;
                // The map holds at most one entry under a fixed key and only records whether a
                // special was found; the outer loop stops at the first special containing the
                // course.
                Map<String, Special> fit = new HashMap<>();
                String key = Special.class.getSimpleName();
                for (Special special : specials) {
                    ArrayList<Integer> courses = special.getCourses();
                    if (courses == null || courses.isEmpty()) {
                        continue;
                    }

                    for (int courseId : courses) {
                        if (courseId == mAppLinkCourseId) {
                            fit.put(key, special);
                            break;
                        }
                    }

                    if (fit.containsKey(key)) break;
                }

                if (fit.containsKey(key)) {
                    final Special fitSpecial = fit.get(key);

                    com.hy.up91.android.edu.service.api.AppClient.getRxApi().getCourseSpecial(fitSpecial.getPackageId(), true, true, AppConfig.CLIENT_TYPE)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(courseSpecialBaseEntry -> {

                                CourseSpecial courseSpecial = courseSpecialBaseEntry.getDataOrError();
                                if (courseSpecial == null)
                                    return;
                                List<Course> courses = courseSpecial.getCourses();
                                if (courses == null || courses.isEmpty())
                                    return;

                                Course course = null;

                                // No break, so if the id appears more than once the last match is
                                // used.
                                for (Course candidate : courses) {
                                    if (candidate.getCourseId() == mAppLinkCourseId) {
                                        course = candidate;
                                    }
                                }
                                if (course != null) {

                                    // The special is made current before the course; then the
                                    // config is cached and SelectionNotifier fires once for both
                                    // changes.
                                    SimpleSpecial simpleSpecial = new SimpleSpecial(fitSpecial.getPackageId(), fitSpecial.getTitle());
                                    SimpleSpecialManager.INSTANCE.setCurrentSpecial(simpleSpecial);
                                    CourseSelectManager.instance.setCurrentCourse(course);

                                    AppConfig.cacheConfig();
                                    SelectionNotifier.notifyChanged();
                                }

                            }, throwable -> {
                            });
                }

            }
        }, throwable -> {
        });
    }

    @Override
    public void onCourseSelected(Course course) {
        // Keeps later loadCourses and app-link checks comparing against the user's latest choice.
        mUnopenedCourse = course;
    }

    /**
     * Called by SimpleSpecialManager after a change; the header, selection observers and special
     * data are refreshed in that order.
     */
    @Override
    public void onSpecialChanged() {
        mHeaderTitle.setText(SimpleSpecialManager.INSTANCE.getCurrentSpecial().getTitle());
        SelectionNotifier.notifyChanged();
        loadSpecial();
    }

    /**
     * With no special chosen there is nothing to load; otherwise SpecialLoader loads by the
     * special's id.
     */
    private void loadSpecial() {
        SimpleSpecial special = SimpleSpecialManager.INSTANCE.getCurrentSpecial();
        if (special == null) {
            return;
        }
        SpecialLoader.Companion.load(special.getId());
    }

    /**
     * Stored per user under XN plus the user id in the XN_CACHE preferences; commit writes
     * synchronously, so the value is on disk when this returns.
     */
    public void saveUnreadCount(int unreadCount) {
        SharedPreferences sharedPreferences = AppContextUtil.getContext().getSharedPreferences("XN_CACHE", Context.MODE_PRIVATE);
        String key = "XN" + AssistModule.INSTANCE.getUserState().getUserId();
        sharedPreferences.edit().putInt(key, unreadCount).commit();
    }

    /**
     * 注册网络状态变化监听器
     */
    private void registerNetworkReceiver() {
        mNetworkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the activity; unregisterNetworkReceiver undoes it in onDestroy.
        getActivity().registerReceiver(mNetworkReceiver, intentFilter);
    }

    /**
     * 网络广播接收器
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires on every connectivity broadcast, whether the network came up or went down; the
            // event carries no connection state.
            EventBus.post("IS_NET_WORK_AVAILABLE");
        }
    }

    /**
     * Answers NEW_COURSE_CREATE_TIME_CACHE by reposting IS_NET_WORK_AVAILABLE as sticky, so a
     * subscriber registering later still receives it; the boolean argument is not read.
     */
    @ReceiveEvents(name = "NEW_COURSE_CREATE_TIME_CACHE")
    private void isNetWorkAvailable(boolean isContainMusic) {
        EventBus.postSticky("IS_NET_WORK_AVAILABLE");
    }

    /**
     * 注册ACTION_TIME_CHANGED广播
     */
    private void registerTimeSetReceiver() {
        // A user change to the device clock makes the stored server time difference stale, so
        // TimeSetReceiver re-syncs it.
        mTimeSetReceiver = new TimeSetReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        getActivity().registerReceiver(mTimeSetReceiver, filter);
    }

    private class TimeSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadSystemTimeFromServer();
        }
    }

    private void loadCachesForPreload() {
        // Fire and forget: call returns null and nothing observes the task's result.
        new SafeAsyncTask() {
            @Override
            public Object call() throws Exception {
                preloadCache();
                return null;
            }

            public String preloadCache() throws Exception {
                // Runs off the main thread; mPreloadFlags always asks for the live schedules.
                PreloadRequest.preload(mPreloadFlags);
                return null;
            }
        }.execute();
    }

    /**
     * Loads this user's live schedules, filtered on uid, through the activity's loader manager;
     * onLoaded schedules alarms when reminders are on and cancels them when off.
     */
    private void queryLiveCourseData() {
        String selection = SelectionBuilder.whereEquals("uid");
        String[] selectionArgs = {"" + AssistModule.INSTANCE.getUserState().getUserId()};
        // restartLoader with the fixed mLiveLoaderId replaces any earlier query rather than adding a
        // loader. A null or empty result leaves alarms untouched.
        getActivity().getSupportLoaderManager().restartLoader(
                mLiveLoaderId, null, new BasicListLoader<>(
                        LiveCourseSchedules.class, new LoaderCallback<List<LiveCourseSchedules>>() {
                    @Override
                    public void onLoaded(List<LiveCourseSchedules> t) {
                        if (t != null && t.size() > 0) {
                            if (mIsRemind)
                                scheduleLiveAlarms(t);
                            else
                                cancelLiveAlarms(t);
                        }
                    }
                }).setSelection(selection, selectionArgs));
    }

    /**
     * 设置直播提醒
     *
     * @param liveCourseSchedules
     */
    private void scheduleLiveAlarms(List<LiveCourseSchedules> liveCourseSchedules) {

        // Schedules already marked are skipped. beginTime is time left on the server clock: start
        // minus local now minus the server diff. Only starts at least 300,000 ms away get an
        // alarm, set 5 minutes early; e.g. 20 minutes left gives an alarm in 15, 3 minutes left
        // gives none.
        if (liveCourseSchedules != null && liveCourseSchedules.size() > 0) {
            Observable.from(liveCourseSchedules).subscribe(
                    liveCourseSchedule -> {
                        if (liveCourseSchedule.isSetAlarm())
                            return;
                        long beginTime = DateUtil.formatLong(liveCourseSchedule.getBeginTime())
                                - System.currentTimeMillis() - AssistContext.getInstance().getServerTimeDiff();
                        long reserveTime = 60 * 1000 * 5L;// 提前预定的时间 为5分钟
                        if (beginTime >= reserveTime) {
                            long timeDiff = beginTime - reserveTime;

                            AlarmManager am = (AlarmManager) AppContextUtil.getContext().getSystemService(Context.ALARM_SERVICE);
                            Intent intent = new Intent(AppContextUtil.getContext(),
                                    RecentLiveCourseRemindService.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("RECENT_LIVE_COURSE_REMIND", String.valueOf(liveCourseSchedule.getLiveId()));
                            intent.putExtras(bundle);
                            intent.setAction(AppContextUtil.getContext().getPackageName() + ".recent_course_live_remind");
                            // The live id is the request code, so each live gets its own
                            // PendingIntent and FLAG_UPDATE_CURRENT refreshes its extras;
                            // cancelLiveAlarms rebuilds the same action, component and code to
                            // match it.
                            PendingIntent pendingIntent = PendingIntent.getService(AppContextUtil.getContext(),
                                    liveCourseSchedule.getLiveId(), intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            // RTC alarms use wall-clock time and do not wake a sleeping device.
                            am.set(AlarmManager.RTC, System.currentTimeMillis() + timeDiff, pendingIntent);
                            // Marking and saving the schedule keeps a later query from setting the
                            // same alarm again.
                            liveCourseSchedule.setIsSetAlarm(true);
                            liveCourseSchedule.save();
                        }
                    },
                    throwable -> {
                }

            );
        }
    }

    /**
     * 取消直播提醒
     *
     * @param liveCourseSchedules
     */
    private void cancelLiveAlarms(List<LiveCourseSchedules> liveCourseSchedules) {
        // Rebuilds each PendingIntent with the action and live-id request code used by
        // scheduleLiveAlarms, cancels it and clears the saved flag so re-enabling reminders
        // schedules it again; the reminder service is stopped afterwards.
        if (liveCourseSchedules != null && liveCourseSchedules.size() > 0) {
            int size = liveCourseSchedules.size();
            for (int i = 0; i < size; i++) {
                AlarmManager am = (AlarmManager) AppContextUtil.getContext().getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(getActivity(), RecentLiveCourseRemindService.class);
                Bundle bundle = new Bundle();
                bundle.putString("RECENT_LIVE_COURSE_REMIND", String.valueOf(liveCourseSchedules.get(i).getLiveId()));
                intent.putExtras(bundle);
                intent.setAction(AppContextUtil.getContext().getPackageName() + ".recent_course_live_remind");
                am.cancel(PendingIntent.getService(AppContextUtil.getContext(),
                        liveCourseSchedules.get(i).getLiveId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
                liveCourseSchedules.get(i).setIsSetAlarm(false);
                liveCourseSchedules.get(i).save();
            }
            getActivity().stopService(new Intent(getActivity(), RecentLiveCourseRemindService.class));
        }

    }

    private void loadSystemTimeFromServer() {

        // Skipped when offline. An error entry throws inside flatMap and lands in the empty error
        // handler, leaving the previous difference in place.
        if (!CommonUtils.isNetworkConnected(getActivity()))
            return;

        Observable.defer(() -> Observable.just(com.hy.up91.android.edu.service.api.AppClient.INSTANCE.getApi().getServerTime()))
                .flatMap(
                        (entry -> {
                            entry.throwRuntimeExceptionIfError();
                            return Observable.just(entry.getDataOrError());
                        })
                )
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(serverTime -> {
                    if (serverTime == null)
                        return;
                    long localCurrentTime = TimeUtil.parseServerTime(serverTime.getServerTime()).getTime();
                    // The difference is server minus local; e.g. server 10:00:05 against local
                    // 10:00:00 gives 5000, which scheduleLiveAlarms subtracts to get time left on
                    // the server clock.
                    long local2ServerTimeDiff = localCurrentTime - System.currentTimeMillis();

                    AssistContext.getInstance().setServerTimeDiff(local2ServerTimeDiff);
                }, throwable -> {
                }
                );
    }

    private void unRegisterTimeSetReceiver() {
        // Null-checked so a call before registration or a second call does nothing; the field is
        // cleared after unregistering.
        if (mTimeSetReceiver == null) {
            return;
        }
        getActivity().unregisterReceiver(mTimeSetReceiver);
        mTimeSetReceiver = null;
    }

    @Override
    public void onDestroy() {
        // Manager listeners are removed unconditionally; receivers and lifecycle callbacks need
        // the activity, so they are removed only while getActivity is non-null.
        CourseSelectManager.instance.removeListener(this);
        SimpleSpecialManager.INSTANCE.removeListener(this);
        if (getActivity() != null) {
            unRegisterTimeSetReceiver();
            unregisterNetworkReceiver();
            unregisterActivityLifecycleCallbacks();
        }
        super.onDestroy();
    }

    private void unregisterNetworkReceiver() {
        if (mNetworkReceiver == null) {
            return;
        }
        getActivity().unregisterReceiver(mNetworkReceiver);
        mNetworkReceiver = null;
    }

    // 取消注册APP生命周期监听器
    private void unregisterActivityLifecycleCallbacks() {
        if (mActivityLifecycleManager == null) {
            return;
        }
        getActivity().getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleManager);
        mActivityLifecycleManager = null;
    }

    @ReceiveEvents(name = "APP_LINK_CLICK")
    private void appLinkClick(StringBuilder appUri) {
        // Clears the sticky event, then drops a link within 2000 ms of the last accepted one; e.g.
        // a second event 1500 ms later is ignored, one 2500 ms later is handled. An empty string
        // is ignored without updating the time.
        EventBus.clearSticky(new String[]{"APP_LINK_CLICK"});
        if (lastAppLinkTime != 0 && (System.currentTimeMillis() - lastAppLinkTime) < 2000) {
            return;
        }
        String appLinkUri = appUri.toString();
        if (StringUtils.isEmpty(appLinkUri)) return;

        lastAppLinkTime = System.currentTimeMillis();
        AppLinkManager.getInstance().setUri(Uri.parse(appLinkUri));
        handleAppLinkUri();
    }


    // 处理 Uri
    private void handleAppLinkUri() {
        // The last path segment is the id for every link type and is parsed as a long; a
        // non-numeric segment throws, is caught, and the link is cleared. Type 1 opens the course,
        // 0 looks up its special, 2 opens the book, 3 opens the mock exam with the id as int;
        // other types are only cleared, which stops the same link from being handled again.
        try {
            //外部是否传入 Uri 数据
            if (AppLinkManager.getInstance().hasUri()) {
                int linkType = AppLinkManager.getInstance().getType();
                //每个类型最后都是有id的，先统一获取
                String lastPathSegmentStr = AppLinkManager.getInstance().getLastSegment();
                if (StringUtils.isEmpty(lastPathSegmentStr)) {
                    AppLinkManager.getInstance().clear();
                    return;
                }
                mAppLinkCourseId = Long.valueOf(lastPathSegmentStr);
                if (linkType == 1) {
                    openCourse(mAppLinkCourseId, "");
                } else if (linkType == 0) {
                    selectSpecialForAppLinkCourse();
                } else if (linkType == 2) {
                    BookDetailActivity.start(getActivity(), mAppLinkCourseId, "");
                } else if (linkType == 3) {
                    MockDetailActivity.start(getActivity(), Integer.parseInt(lastPathSegmentStr));
                }
                AppLinkManager.getInstance().clear();
            }
        } catch (Exception e) {
            AppLinkManager.getInstance().clear();
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the user has opened the course: opened leads to the study screen
     * with the id narrowed to int, not opened to the detail page with the given title. A null
     * answer or an error does nothing.
     */
    private void openCourse(final long courseId, final String title) {

        Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return AppClient.INSTANCE.getRxApi().isCourseOpened(courseId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(opened -> {
            if (opened == null) {
                return;
            }
            if (opened) {
                CourseStudyActivity.start(getActivity(), (int) courseId, false);
            } else {
                CourseDetailActivityV2.start(getActivity(), courseId, title);
            }

        }, throwable -> {
        });
    }


    /**
     * Any result carrying data is treated as a scan: the scan_result extra is read and, when
     * non-empty, routed through handleScanResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            final String intentExtra = data.getCharSequenceExtra("scan_result").toString();
            if (StringUtils.isEmpty(intentExtra)) {
                return;
            }
            Log.d("MainWrapperFragment", intentExtra);
            handleScanResult(intentExtra);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleScanResult(String intentExtra) {
        // The whole text must match an http or https URL with a dotted host. A matching URL whose
        // scheme_path parameter is missing or lacks the question-bank app-link prefix opens in a
        // viewer; otherwise the path goes to handleAppLink. Non-URL text is shown by
        // ShowScanTextActivity.
        Pattern pattern = Pattern.compile("(http|https)://([\\w_-]+(?:(?:\\.[\\w_-]+)+))([\\w.,@?^=%&:/~+#-]*[\\w@?^=%&/~+#-])?");
        Matcher matcher = pattern.matcher(intentExtra);
        if (matcher.matches()) {
            Uri uri = Uri.parse(intentExtra);
            String schemePath = uri.getQueryParameter("scheme_path");
            if (StringUtils.isEmpty(schemePath) || !schemePath.startsWith("links.example/applink/questionbank"))
                openUri(uri);
            else
                handleAppLink(schemePath, uri);
        } else {
            ShowScanTextActivity.start(getActivity(), intentExtra);
        }
    }

    /**
     * Hands the URI to whichever activity handles ACTION_VIEW.
     */
    private void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getActivity().startActivity(intent);
    }

    private void handleAppLink(String path, Uri uri) {
        // scheme_path carries no scheme, so http is prepended to let Uri split it into path and
        // query; the v parameter becomes the paper version. If the template yields no courseId or
        // paperId, the original scanned URI is opened instead.
        String urlPath = "http://" + path;
        Uri linkUri = Uri.parse(urlPath);
        String version = linkUri.getQueryParameter("v");

        Map<String, String> linkMaps = CommonUtils.getPathParameters(linkUri.getPath(), "/applink/questionbank/${courseId}/paper/${paperId}/typein");
        if (linkMaps.containsKey("courseId") && linkMaps.containsKey("paperId")) {
            String paperId = linkMaps.get("paperId");
            String courseId = linkMaps.get("courseId");

            openPaper(version, courseId, paperId);
        } else {
            openUri(uri);
        }
    }

    private void openPaper(final String version, final String courseId, final String paperId) {

        mLoadingProgress.show();
        // courseId, paperId and version must all be decimal integer strings; otherwise
        // Integer.valueOf throws before any request is made and the error is shown. Only the
        // first returned paper is used.
        Observable.defer(() -> com.up91.android.exercise.service.api.AppClient.INSTANCE.getApi().getPapers(Integer.valueOf(courseId), Integer.valueOf(paperId), Integer.valueOf(version)))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(result -> {
                            mLoadingProgress.hide();
                            // Results arriving after the activity is gone or finishing are
                            // dropped, after the progress bar is hidden.
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            result.throwRuntimeExceptionIfError();
                            List<Paper> paperList = result.getData();
                            if (paperList == null || paperList.isEmpty()) {
                                showToast("抱歉！该试卷已被删除");
                                return;
                            } else {
                                // Version and course id are copied onto the paper and its question
                                // ids generated before it is passed to SelectEnteringTypeActivity.
                                Paper paper = paperList.get(0);
                                paper.setVersion(Integer.parseInt(version));
                                paper.genQuestionIds();
                                paper.setCourseId(Integer.parseInt(courseId));

                                SelectEnteringTypeActivity.start(getActivity(), paper, courseId);
                            }
                        },
                        throwable -> {
                            showToast(throwable.getMessage());
                            mLoadingProgress.hide();
                        }
                );
    }

    /**
     * Only three overrides do work: one records unread counts, one plays a ringtone, one logs. The
     * ringtone is prepared once when the listener is built.
     */
    private class XnMessageListener implements q {
        Ringtone mRingtone;

        public XnMessageListener() {
            mRingtone = CounselChatUtils.initRingtone(AppContextUtil.getContext());
        }

        @Override
        public void a(String s, String s1, String s2, int i) {
            // Forwards the int argument as the XN_UNREAD_MSG payload and stores it through
            // saveUnreadCount.
            EventBus.post("XN_UNREAD_MSG", Integer.valueOf(i));
            saveUnreadCount(i);
        }

        @Override
        public void a(String s, String s1) {

        }

        @Override
        public void a(int i, String s) {

        }

        @Override
        public void a(int i, int i1, String s, String s1, String s2, String s3, String s4, String s5) {
        }

        @Override
        public void a(boolean b, String chatFrom, String partyId, String csName, long l, boolean l1, int total, String csId) {
            // Plays the ringtone only when the first flag is false; the other arguments are
            // unused.
            if (!b) {
                mRingtone.play();
            }
        }

        @Override
        public void a(int i) {
            // Only logs the int code.
            Log.d(MainWrapperFragment.class.getSimpleName(), "警告！发生错误（" + i + "）！");
        }
    }

}
