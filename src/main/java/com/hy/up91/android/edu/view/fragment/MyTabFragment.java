/*
 * Builds the account tab: a profile header, entry rows that open other screens, unread and coupon
 * badges, an online entry, an assistant card and a bottom ad banner. initData must run first: it
 * binds every view through findViews, then sets listeners and the startup state. onResume then
 * loads the profile, reading the cache before the network, and triggers a question refresh.
 * setUserVisibleHint refreshes the entries each time the tab is shown. The restored message and
 * coupon counts are mirrored in their badges, and CountListener tells the host when a badge is
 * cleared here.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hy.up91.android.edu.action.GetPersonalInfoAction;
import com.hy.up91.android.edu.assistant.AssistantManager;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.model.AdEntry;
import com.hy.up91.android.edu.model.AssisttantVo;
import com.hy.up91.android.edu.view.OnlineEntryProvider;
import com.hy.up91.android.edu.view.activity.AddAssistantActivity;
import com.hy.up91.android.edu.view.activity.MyMsgActivity;
import com.hy.up91.android.edu.view.activity.OfflineActivity;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivity;
import com.hy.up91.android.edu.view.activity.SettingActivity;
import com.nd.android.lesson.ad.AdProvider;
import com.nd.android.lesson.course.cache.PersonalInfoCache;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.mine.MyCourseActivity;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.view.activity.WealthActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistConfig;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdBannerData;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.IJump2CourseDetailsListener;
import com.nd.hy.android.hermes.assist.listener.JumpCallback;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.util.QiYuUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;
import com.nd.hy.android.hermes.assist.view.theme.ThemeUtil;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.QiyuTracker;
import com.umeng.analytics.MobclickAgent;
import com.up591.android.R;
import com.up91.android.exercise.data.QuestionRepository;
import com.up91.android.exercise.service.model.RefreshQuestion;

import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class MyTabFragment extends TrackAssistFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, IJump2CourseDetailsListener
{
    private RelativeLayout onlineEntryLayout;
    private ImageView onlineIconView;
    private TextView onlineTitleView;
    private TextView onlineDesView;
    private LinearLayout moreLayout;
    private TextView couponCountView;
    private TextView counselMsgCountView;
    private AdView adView;

    SwipeRefreshLayout refreshLayout;

    ImageView avatarView;
    TextView nameView;
    TextView accountView;
    RelativeLayout personalInfoLayout;

    TextView expressView;
    View expressDivider;
    TextView wealthView;
    TextView nightView;
    TextView shareView;
    TextView courseView;
    TextView bookView;

    /**
     * Both counts feed their badges on creation, and initData and findViews read them before any new
     * count arrives.
     */
    @Restore("corpon_count")
    private int mCouponCount;
    /**
     * Mirrors the message badge; setMsgCount overwrites it, and initData re-applies it when it is
     * positive.
     */
    @Restore("message_count")
    private int mMsgCount;
    TextView messageView;
    TextView messageCountView;
    TextView settingView;
    TextView downloadView;
    View redDotView;
    LinearLayout shareLayout;

    private LinearLayout addWxLayout;
    private TextView teacherWxView;
    private ImageView teacherAvatarView;
    private TextView counselView;
    private TextView rechargeView;

    /**
     * Optional host callback; every use checks for null, so leaving it unset is allowed.
     */
    private CountListener countListener;
    /**
     * Holds the profile last read from PersonalInfoCache or fetched by GetPersonalInfoAction; it
     * stays null for unregistered users.
     */
    private PersonalInfo personalInfo;
    /**
     * Doubles as the page for the more-apps entry and as the marker for openAdvertisement's
     * share-all flag.
     */
    private final String homeUrl = "http://www.edu-portal.example/";
    private final String rechargeUrl = "https://charge.example/charge/channel/CHANNEL_ID";
    /**
     * Position passed to AdProvider when the bottom banner is requested.
     */
    private final int adPosition = 7;
    /**
     * Set only at the end of findViews; setUserVisibleHint checks it so that it never touches
     * views before they are bound.
     */
    private boolean viewsReady = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_tab;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        findViews();
        updateNightEntry();
        setListeners();
        if(AssistModule.INSTANCE.isNoneRegisterState()) {
            showUnloginState();
        }

        loadAdvertisement();
        updateEntryVisibility();
        bindOnlineEntry();
        // Re-shows a restored message count; findViews already handled the restored coupon count.
        if(mMsgCount > 0) {
            setMsgCount(mMsgCount);
        }
    }

    /**
     * Each online switch hides its entry only when its value is exactly "off"; a missing or
     * different value leaves the entry visible.
     */
    private void updateEntryVisibility() {
        if("off".equals(OnlineParamUtils.getParamValueWithParamName("MineCounsel"))) {
            counselView.setVisibility(View.GONE);
        } else {
            counselView.setVisibility(View.VISIBLE);
        }

        if("off".equals(OnlineParamUtils.getParamValueWithParamName("MYS_MORE_APP"))) {
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no online entry the row is hidden. Otherwise the row shows the title, description and
     * icon, and its click replaces the fragment-wide listener that setListeners attached, opening
     * the entry's link.
     */
    private void bindOnlineEntry() {
        final AdEntry adEntry = OnlineEntryProvider.getOnlineEntry();
        if(adEntry == null) {
            onlineEntryLayout.setVisibility(View.GONE);
        } else {
            onlineEntryLayout.setVisibility(View.VISIBLE);
            onlineTitleView.setText(adEntry.getTitle());
            onlineDesView.setText(adEntry.getDes());
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, so
            // the icon reloads without the network each time the tab is shown.
            Glide.with(getActivity())
                    .load(adEntry.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(onlineIconView);
            onlineEntryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAdvertisement(adEntry.getTitle(), adEntry.getLink());
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && viewsReady) {
            updateEntryVisibility();
            bindOnlineEntry();
            refreshUnreadCount();
            updateAssistantView();
        }
    }

    public void refreshUnreadCount() {
        // Unread counsel messages are cached per user
        final SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("XN_CACHE", Context.MODE_PRIVATE);
        // The key joins the prefix to the current user id, so user 42 reads "XN42"; a missing key
        // reads as 0 and hides the badge.
        int unReadMsg = sp.getInt("XN" + AssistModule.INSTANCE.getUserState().getUserId(), 0);
        if(unReadMsg > 0) {
            counselMsgCountView.setText(String.valueOf(unReadMsg));
            counselMsgCountView.setVisibility(View.VISIBLE);
        } else {
            counselMsgCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Event-bus handler for pushed unread counts; onClick also calls it with 0 to clear the badge
     * after opening the counsel chat.
     */
    @ReceiveEvents(name = "XN_UNREAD_MSG")
    public void getUnReadMsgCount(final int count) {
        if(count > 0) {
            counselMsgCountView.setText(String.valueOf(count));
            counselMsgCountView.setVisibility(View.VISIBLE);
        } else {
            counselMsgCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the in-app web page. The share-all extra is true only when the URL equals homeUrl
     * exactly, so the more-apps entry passes true and an online entry passes true only if its link
     * matches.
     */
    protected void openAdvertisement(String title, String url) {
        Intent intent = new Intent(getContext(), AdvertisementActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("is_share_all", url.equals(homeUrl));
        startActivity(intent);
    }

    /**
     * The label names the mode the tap will switch to: in day mode it reads night. The red dot
     * stays until onClick marks the night feature as seen.
     */
    private void updateNightEntry() {
        if (ThemeUtil.isDayMode()) {
            nightView.setText(getString(R.string.night));
        } else {
            nightView.setText(getString(R.string.day));
        }
        if (CommonUtils.isNewFeature(getActivity(), getString(R.string.night))) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the Qiyu tracker; onPause sends the matching pause call.
        QiyuTracker.onResume(this, "我的");
        // The cache is tried first and the network only on a cache miss; unregistered users skip
        // both and keep the placeholder header.
        if(!AssistModule.INSTANCE.isNoneRegisterState()) {
            loadCachedPersonalInfo();
            if (personalInfo != null) {
                bindUserInfo();
            } else {
                loadPersonalInfo();
            }
        }

        // The question refresh starts only when online, so an offline resume shows no spinner and
        // no error.
        if(CommonUtils.isNetworkConnected(getActivity())) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        QiyuTracker.onPause(this, "我的");
    }

    /**
     * Requires personalInfo to be non-null. The avatar is cropped to a circle and tinted with the
     * theme's translucent black, and the application context ties the load to the app rather than
     * to this fragment.
     */
    private void bindUserInfo() {
        Glide.with(AppContextHolder.getContext())
                .load(personalInfo.getImageUrl())
                .centerCrop()
                .crossFade()
                .placeholder(R.drawable.user_face_default_circle)
                .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()),
                        new ColorFilterTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool(),
                                ThemeUtil.getAttrColor(com.nd.android.lesson.R.attr.common_trans_black_40)))
                .into(avatarView);
        nameView.setText(personalInfo.getNickName());
        accountView.setText(personalInfo.getUserName());
    }

    /**
     * Stores the count for restore; a value of zero or less leaves the badge as it is instead of
     * hiding it.
     */
    public void setMsgCount(int msgCount) {
        mMsgCount = msgCount;
        if(msgCount > 0) {
            messageCountView.setVisibility(View.VISIBLE);
            messageCountView.setText(String.valueOf(mMsgCount));
        }
    }

    /**
     * Same pattern as setMsgCount, with the count formatted into the near-expired coupon string.
     */
    public void setCouponCount(int count) {
        mCouponCount = count;
        if(mCouponCount > 0) {
            couponCountView.setText(AppContextHolder.getString(R.string.near_expired_coupon_count, mCouponCount));
            couponCountView.setVisibility(View.VISIBLE);
        }
    }

    private void loadPersonalInfo() {
        // Returns silently when offline; onResume will try again the next time it runs.
        if(!CommonUtils.isNetworkConnected(getActivity())) {
            return;
        }
        postAction(new GetPersonalInfoAction(), new RequestCallback<PersonalInfo>() {
            @Override
            public void onSuccess(PersonalInfo result) {
                if (result != null) {
                    // The current user id is stamped on the result before it is cached, so the
                    // cached profile carries its owner's id.
                    result.setUid(AssistModule.INSTANCE.getUserState().getUserId());
                    PersonalInfoCache.save(result);
                    personalInfo = result;
                    bindUserInfo();
                }
            }
            @Override
            public void onFail(RequestCallback.RequestError error) {}
        });
    }
    
    private void loadAdvertisement() {
        // Loads on an io thread and builds the banner on the main thread. A null advertisement or
        // an empty item list returns early, so the banner keeps the visibility the layout gave it.
        AdProvider.getAdvertisement(adPosition).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Advertisement>() {
                    @Override
                    public void call(final Advertisement advertisement) {
                        if (advertisement == null) {
                            return;
                        }
                        final List<Advertisement.AdvertisementItem> items = advertisement.getItems();
                        if (items == null || items.isEmpty()) {
                            return;
                        }
                        AdBannerData adData = new AdBannerData();
                        adData.position = advertisement.getPosition();
                        adData.items = items;
                        adData.showTitle = false;
                        adData.autoPlay = true;
                        adData.heightRatio = 1f / 6f;
                        adData.showIndicator = true;
                        adData.indicatorSelectedRes = R.attr.ic_ad__lesson_point_selected;
                        // Index 0 of getScreenDimention is used as the banner width.
                        adData.width = MixedUtils.getScreenDimention(getActivity())[0];
                        adView.setData(adData);
                        // Banner taps that target a course come back through onJump2CourseDetails.
                        adView.setiJump2CourseDetailsListener(MyTabFragment.this);
                        adView.setVisibility(View.VISIBLE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                    }
                });
    }

    private void loadCachedPersonalInfo() {
        personalInfo = PersonalInfoCache.load();
    }

    private void showUnloginState() {
        avatarView.setImageResource(R.drawable.ic_personal_center_unlogin);
        nameView.setText(getString(R.string.login_and_register));
        accountView.setText(getString(R.string.login2_91up));
    }

    /**
     * onClick has no branch for the online entry id, so this listener does nothing on that row
     * until bindOnlineEntry replaces it.
     */
    private void setListeners() {
        courseView.setOnClickListener(this);
        bookView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        expressView.setOnClickListener(this);
        nightView.setOnClickListener(this);
        wealthView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        counselView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        onlineEntryLayout.setOnClickListener(this);
        addWxLayout.setOnClickListener(this);
    }

    /**
     * Binds the views and applies the config switches. The calls that read views come after the
     * finds they need: refreshUnreadCount needs the counsel badge, and viewsReady is set last.
     */
    private void findViews() {
        refreshLayout = findView(R.id.srl_my_fragment);
        refreshLayout.setColorSchemeResources(ThemeUtil.getAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getAttrResId(R.attr.color_common_bg));
        avatarView = findView(R.id.iv_header);
        nameView = findView(R.id.tv_left_drawer_name);
        accountView = findView(R.id.tv_left_drawer_account);
        courseView = findView(R.id.tv_my_course);
        bookView = findView(R.id.tv_my_book);
        downloadView = findView(R.id.tv_download_courses);
        personalInfoLayout = findView(R.id.rl_my_info);
        expressView = findView(R.id.tv_express);
        expressDivider = findView(R.id.v_express_div);
        wealthView = findView(R.id.tv_wealth);
        nightView = findView(R.id.tv_night);
        shareView = findView(R.id.tv_share);
        messageView = findView(R.id.tv_message);
        messageCountView = findView(R.id.tv_message_count);
        settingView = findView(R.id.tv_setting);
        redDotView = findView(R.id.v_red_dot);
        shareLayout = findView(R.id.ll_share);
        // Binds the assistant card and fills it at once from AssistantManager.
        findAssistantViews();
        couponCountView = findView(R.id.tv_near_expired_coupon_count);
        // Shows a coupon count restored from saved state before any new count arrives.
        if (mCouponCount > 0) {
            couponCountView.setText(AppContextHolder.getString(R.string.near_expired_coupon_count, mCouponCount));
            couponCountView.setVisibility(View.VISIBLE);
        }
        counselView = findView(R.id.tv_counsel);
        counselMsgCountView = findView(R.id.tv_counsel_msg_count);
        rechargeView = findView(R.id.tv_recharge);
        moreLayout = findView(R.id.ll_more);
        onlineEntryLayout = findView(R.id.rl_online_entry);
        onlineIconView = findView(R.id.iv_online_icon);
        onlineTitleView = findView(R.id.tv_online_title);
        onlineDesView = findView(R.id.tv_online_des);
        if (!AppConfig.SHARE_ENABLED) {
            shareLayout.setVisibility(View.GONE);
        }
        // Hiding lessons also hides the wealth divider and the express row with its divider.
        if (AssistConfig.getInstance().isLessonHidden()) {
            findView(R.id.ll_lesson_entry).setVisibility(View.GONE);
            findView(R.id.v_wealth_div).setVisibility(View.GONE);
            expressView.setVisibility(View.GONE);
            expressDivider.setVisibility(View.GONE);
        }
        adView = findView(R.id.ad_bottom);
        // The book entry is hidden only when both the book and the shop switches are off.
        if (!AssistConfig.getInstance().isBookEnabled()
                && !AssistConfig.getInstance().isShopEnabled()) {
            bookView.setVisibility(View.GONE);
        }
        refreshUnreadCount();
        viewsReady = true;
    }

    private void findAssistantViews() {
        addWxLayout = findView(R.id.ll_add_teaching_assistant_wx);
        teacherAvatarView = findView(R.id.iv_teacher_avatar);
        teacherWxView = findView(R.id.tv_add_teacher_wx);
        updateAssistantView();
    }

    /**
     * Called on creation and each time the tab is shown, so the card follows AssistantManager's
     * current assistant; with none, the card is hidden.
     */
    private void updateAssistantView() {
        final AssisttantVo assistantVo = AssistantManager.Companion.getAssistant();
        if(assistantVo == null) {
            addWxLayout.setVisibility(View.GONE);
            return;
        }

        addWxLayout.setVisibility(View.VISIBLE);
        teacherWxView.setText(assistantVo.getDescription());
        Glide.with(AppContextHolder.getContext())
                .load(assistantVo.getAvatar())
                .centerCrop()
                .crossFade()
                .placeholder(ThemeUtil.getAttrResId(com.nd.android.lesson.R.attr.ic_teacher_header))
                .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()),
                        new ColorFilterTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool(),
                                ThemeUtil.getAttrColor(com.nd.android.lesson.R.attr.common_trans_black_40)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(teacherAvatarView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_my_info) {
            if(AssistModule.INSTANCE.isNoneRegisterState()) {
                CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
            } else {
                // Request code 1; onActivityResult is not overridden here, so nothing handles the
                // result.
                startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class), 1);
            }

        } else if (v.getId() == R.id.tv_download_courses) {
            MobclickAgent.onEvent(getContext(), "MINE_ENTRY_HAS_DOWNLOAD_COURSE");
            OfflineActivity.start(getActivity(), false);

        } else if (v.getId() == R.id.tv_express) {
            String expressUrl = getString(R.string.express_url, AppConfig.EXPRESS_QUERY_PARAM);
            Bundle extras = new Bundle();
            extras.putString("title", getString(R.string.experess_check));
            extras.putString("url", expressUrl);
            openActivityWithExtras(AdvertisementActivity.class, extras, false);

        } else if (v.getId() == R.id.tv_wealth) {
            // Unregistered users get the login dialog and return early, so the coupon count
            // survives until a registered user opens the wealth screen.
            if(AssistModule.INSTANCE.isNoneRegisterState()) {
                CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
                return;
            }
            openActivityWithExtras(WealthActivity.class, null, false);
            // Clears the coupon badge and notifies the host only once, while the count is still
            // positive.
            if (mCouponCount > 0) {
                mCouponCount = 0;
                couponCountView.setVisibility(View.GONE);
                if (countListener != null) {
                    countListener.onCouponCleared();
                }
            }
        } else if (v.getId() == R.id.tv_night) {
            toggleNightMode();
            // The red dot is cleared and the night feature marked as seen on the first tap only;
            // later taps just toggle the mode.
            if (redDotView.getVisibility() == View.VISIBLE) {
                redDotView.setVisibility(View.GONE);
                CommonUtils.setIsNewFeature(getActivity(), getString(R.string.night));
            }

        }else if (v.getId() == R.id.tv_share) {
            ShareFragment shareFragment =  new ShareFragment();
            shareFragment.show(getChildFragmentManager(), ShareFragment.TAG);

        } else if (v.getId() == R.id.tv_my_course) {
            MobclickAgent.onEvent(getActivity(), "MINE_ENTRY_HAS_JOIN_COURSE");
            MyCourseActivity.start(getActivity());

        } else if (v.getId() == R.id.tv_my_book) {
            MobclickAgent.onEvent(getActivity(), "MINE_ENTRY_HAS_BUY_BOOK");
            // Opens the same course list as the course entry, starting on tab 1.
            MyCourseActivity.startWithTab(getActivity(), 1);

        } else if (v.getId() == R.id.tv_message) {
            openActivity(MyMsgActivity.class);
            // The host is notified only when a visible badge is hidden, so repeated taps do not
            // fire onMessageRead again.
            if (messageCountView.getVisibility() == View.VISIBLE) {
                messageCountView.setVisibility(View.GONE);
                if (countListener != null) {
                    countListener.onMessageRead();
                }
            }

        } else if (v.getId() == R.id.tv_setting) {
            openActivity(SettingActivity.class);

        } else if (v.getId() == R.id.tv_counsel) {
            // The Qiyu chat is used when its SDK is initialised; otherwise the counsel chat opens,
            // and its badge is cleared here without waiting for an event.
            if(QiYuUtils.isInit()) {
                startQiyuChat();
            } else {
                MobclickAgent.onEvent(getActivity(), "MINE_ENTRY_ASK_SERVICE");
                CounselChatUtils.toCounselChat(getActivity());
                getUnReadMsgCount(0);
            }

        } else if (v.getId() == R.id.ll_more) {
            MobclickAgent.onEvent(getActivity(), "MINE_ENTRY_MORE_APP");
            openAdvertisement(getString(R.string.more_beikao_apps), homeUrl);
        } else if (v.getId() == R.id.tv_recharge) {
            // Sends the recharge URL to whatever activity handles ACTION_VIEW, outside this app.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rechargeUrl)));
        } else if (v.getId() == R.id.ll_add_teaching_assistant_wx) {
            // Passes the current assistant again, so a change since the card was drawn is still
            // picked up.
            AddAssistantActivity.Companion.start(getActivity(), AssistantManager.Companion.getAssistant());
        }
    }

    private void startQiyuChat() {
        // Builds the consult source with an empty URI, a page title and a fixed custom-info
        // string.
        ConsultSource source = new ConsultSource("", "我的", "custom info string");
        QiYuUtils.startChat(getActivity(), source);
    }

    private void toggleNightMode() {
        // Flips the stored mode, then re-applies the theme to the host activity so the change
        // takes effect at once.
        ThemeUtil.toggleDayNight();
        ThemeUtil.applyTheme(getActivity());
    }

    /**
     * Shows the spinner and refreshes the questions with the arguments 0, 0 and 1. Both the result
     * and the error paths stop the spinner, and only the error path shows a message.
     */
    private void refreshData() {
        setRefreshingDelayed(true);
        QuestionRepository.refreshQuestion(0, 0, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshQuestion>() {
                    @Override
                    public void call(final RefreshQuestion question) {
                        setRefreshingDelayed(false);
                        if (question != null && question.getAnswerSpreadData() == null) {
                            return;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        setRefreshingDelayed(false);
                        showMessage(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Needs findViews to have bound refreshLayout. Every call waits the same 50 ms, and Handler
     * runs posts with equal delays in order, so a fast result's false can't land before the
     * earlier true.
     */
    public void setRefreshingDelayed(final boolean refreshing) {
        this.refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyTabFragment.this.refreshLayout.setRefreshing(refreshing);
            }
        }, 50L);
    }

    public void reload(){
        refreshData();
    }

    @Override
    public void onJump2CourseDetails(long courseId, String bannerText, String otherDescription, JumpCallback callBack) {
        openCourse(courseId, bannerText);
    }

    private void openCourse(final long courseId, final String courseName) {
        // defer means the joined check is made only on subscription, on an io thread. A null
        // answer does nothing, true opens the study screen and false opens the course detail.
        Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return AppClient.INSTANCE.getRxApi().checkCourseJoined(courseId);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean joined) {
                        if (joined == null) {
                            return;
                        }

                        if (joined) {
                            // The study screen takes an int, so the cast keeps only the low 32
                            // bits of the course id.
                            CourseStudyActivity.start(getActivity(), (int) courseId, false);
                        } else {
                            CourseDetailActivityV2.start(getActivity(), courseId, courseName);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // On failure neither screen opens; the error message is shown instead.
                        showMessage(throwable.getMessage());
                    }
                });
    }

    /**
     * Tells the host when this tab clears a badge, so it can reset its own counts.
     */
    public interface CountListener{
        void onCouponCleared();
        void onMessageRead();
    }

    public void setCountListener(CountListener countListener){
        this.countListener = countListener;
    }
}
