/*
 * Shows a bottom-sliding dialog that lists the user's course packages, lets the user pick a course
 * or, when AppConfig.B_KAN is set, a special with its courses, and saves the choice. initViews
 * binds the views, restores the cached special and calls refreshData. refreshData starts database
 * loaders for specials and courses plus network fetches. Loader results reach onLoaded and the
 * special listener, which fill a CoursePackageAdapter through showCourses. Adapter callbacks
 * (onSpecialSelected, onCourseSelected) start further loads or update the study record, notify the
 * parent's CourseChangeListener and dismiss. The methods share currentCourse, selectedSpecial,
 * currentSpecial, specialList, adapter and loadCount, and network calls are throttled to one per
 * 500 ms by two timestamps.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.common.PackageChangeHelper;
import com.hy.up91.android.edu.select.CourseSelectManager;
import com.hy.up91.android.edu.service.biz.CourseReportService;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.Special;
import com.hy.up91.android.edu.view.adapter.CoursePackageAdapter;
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.nd.android.lesson.advert.AdvertisementLoader;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.android.lesson.course.location.LocationCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.request.LocationApi;
import com.nd.android.lesson.service.api.request.PersonalInfoApi;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.util.BackgroundTask;
import com.nd.hy.android.hermes.assist.AssistConfig;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdConfig;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.listener.JumpCallback;
import com.nd.hy.android.hermes.assist.listener.OnCourseJumpListener;
import com.nd.hy.android.hermes.assist.listener.OnCoursesEmptyListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.view.layoutmanager.WrappableLinearLayoutManager;
import com.nd.hy.android.hermes.assist.view.theme.ThemeUtils;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.ContextProvider;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.OnLoadListener;
import com.nd.hy.android.hermes.frame.loader.query.Criteria;
import com.up591.android.R;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @desc 侧边抽屉。
 */
public class LeftDrawerFragment extends EduBaseFragmentDialog implements SwipeRefreshLayout.OnRefreshListener
        , View.OnClickListener, CoursePackageAdapter.OnSelectListener, OnCourseJumpListener, OnCoursesEmptyListener,
        OnLoadListener<List<Course>> {

    /**
     * Each id is generated once per class, so restartLoader with the same id replaces an earlier
     * load of the same kind rather than adding another.
     */
    private static final int courseLoaderId = generateLoaderId();
    private static final int specialLoaderId = generateLoaderId();
    private TextView titleView;
    private ImageView backButton;
    private RecyclerView packageList;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout networkFailLayout;
    private RelativeLayout loadFailLayout;
    private AdView adView;

    private Course currentCourse;
    private CoursePackageAdapter adapter;

    private LinearLayoutManager layoutManager;
    /**
     * Times of the last successful network load; loadCourses and loadSpecialPage each compare
     * their own one with the current time to drop calls made within 500 ms.
     */
    private long lastCourseLoadTime;
    private long lastSpecialLoadTime;

    private final int pageStart = 0;
    /**
     * Counts showCourses calls: while it is 0 and there is no adapter, the adapter is created.
     * onRefresh resets it to 0 and passes it on as the special page number.
     */
    private int loadCount = 0;
    /**
     * Page size sent with every special page request.
     */
    private int pageSize = 30;
    /**
     * Set in onSpecialSelected when the chosen special has a different package than
     * selectedSpecial; cleared at the end of a non-empty onLoaded.
     */
    private boolean packageChanged = false;

    private final int initialMode = 2;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_switcher_course;
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it is in place before the dialog window is built.
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Views must be bound first, because the recycler setup and the listener wiring both read
        // the bound fields.
        bindViews();
        setupRecyclerView();
        setListeners();
        // Only a parent fragment implementing CourseChangeListener receives change notifications;
        // otherwise changeListener stays null and every notify call is skipped.
        if (getParentFragment() instanceof CourseChangeListener) {
            changeListener = (CourseChangeListener) getParentFragment();
        }
        // A null study record lets onLoaded adopt the first loaded course as current.
        currentCourse = UserStudyRecord.getCourse();
        // The cached special is restored before refreshData so that selectedSpecial and the
        // package id are set before any loader or request starts.
        if (AppConfig.B_KAN) {
            loadSpecialCache();
        }
        refreshData();
        loadAdvertisement();
    }

    private ProgressBarCircularIndeterminate progressBar;

    private void loadAdvertisement() {
        // Loads the ad for position 2 on the io scheduler and applies it on the main thread;
        // errors are ignored and the ad view is left untouched.
        AdvertisementLoader.load(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Advertisement>() {
                    @Override
                    public void call(Advertisement advertisement) {
                        if (advertisement == null) {
                            return;
                        }
                        List<Advertisement.AdvertisementItem> items = advertisement.getItems();
                        if (items == null || items.isEmpty()) {
                            return;
                        }
                        //广告数据
                        AdConfig adData = new AdConfig();
                        adData.position = advertisement.getPosition();
                        adData.items = items;
                        adData.closable = false;
                        adData.autoPlay = true;
                        adData.heightRatio = 1f / 6f;
                        adData.showIndicator = true;
                        adData.indicatorSelectedAttr = R.attr.ic_ad__lesson_point_selected;
                        // The banner width is the first element of the screen dimension array.
                        adData.width = MixedUtils.getScreenDimention(getActivity())[0];

                        adView.setData(adData);
                        adView.setiJump2CourseDetailsListener(LeftDrawerFragment.this);
                        adView.setVisibility(View.VISIBLE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /* 获取上一次的专业缓存 */
    private String specialCacheKey;
    private ObjectCache<String, Special> specialCache;

    private void loadSpecialCache() {
        // The key includes the user id, so each user keeps a separate last-selected special.
        specialCacheKey = "COURSE_SPECIAL_" + AssistModule.INSTANCE.getUserState().getUserId();
        specialCache = new ObjectCache<>(ContextProvider.getContext(), "COURSE_SPECIAL_", Special.class);
        selectedSpecial = specialCache.get(specialCacheKey);
        // Restoring the package id makes later course requests without a special use the cached
        // special's package.
        if (selectedSpecial != null) {
            AppConfig.setPackageId(selectedSpecial.getPackageId());
        }
    }


    private void setupRecyclerView() {
        // Fixed size lets RecyclerView skip a full relayout when only item contents change.
        packageList.setHasFixedSize(true);
        layoutManager = new WrappableLinearLayoutManager(packageList.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        packageList.setLayoutManager(layoutManager);
        packageList.setItemAnimator(new DefaultItemAnimator());
    }


    private void refreshData() {
        // An offline state is shown only when nothing has been displayed yet (no adapter); with an
        // adapter present the loads still run and the old list stays visible.
        if (!CommonUtils.isNetworkConnected(ContextProvider.getContext()) && adapter == null) {
            packageList.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            return;
        }
        // In B_KAN mode the local specials and courses load from the database, and page 0 is
        // fetched from the network while specialList is still unset; specialList is filled
        // asynchronously by the loader callback, so it is usually null on the first call.
        if (AppConfig.B_KAN) {
            loadSpecialList();
            loadCourseList();
            if (specialList == null) {
                loadSpecialPage(0);
            }
        } else {
            // Outside B_KAN the local course list loads, and courses for AppConfig's package are
            // fetched from the network.
            loadCourseList();
            loadCourses(null);
        }
    }

    /* 加载本地专辑数据 */
    private void loadSpecialList() {
        BasicListLoader loader
                = new BasicListLoader<>(Special.class, new OnLoadListener<List<Special>>() {
            @Override
            public void onLoaded(List<Special> specials) {
                // An empty or missing local result leaves specialList, the adapter and the
                // selection unchanged.
                if (specials == null || specials.isEmpty()) {
                    return;
                }
                specialList = specials;
                showCourses(specialList);
                // Without a cached selection, the first special in the list becomes the selected
                // one.
                if (selectedSpecial == null) {
                    selectedSpecial = specialList.get(0);
                }
                //读取当前专业下的的课程
                List<Course> children = new Select().from(Course.class)
                        .where("packageId = ?", selectedSpecial.getPackageId())
                        .where("userId = ?", AssistModule.INSTANCE.getUserState().getUserId())
                        .execute();
                if (children != null && !children.isEmpty()) {
                    //设置当前专业下的课程
                    selectedSpecial.setChildNodes(children);
                    adapter.updateSpecialCourses(selectedSpecial, children);
                }
                // Schedules a network load of the selected special's courses through the same path
                // a user tap takes.
                onSpecialSelected(selectedSpecial);
            }
        });
        // Like the course loader, the fixed id makes each loadSpecialList replace the previous one.
        getLoaderManager().restartLoader(specialLoaderId, null, loader);
    }

    /**
     * An event-bus event named eShowSelectCourseDialog re-runs the full refresh.
     */
    @ReceiveEvents(name = "eShowSelectCourseDialog")
    private void onNeedShowSelectCourse() {
        refreshData();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /* 加载课程列表 */
    private void loadCourses(Special special) {

        //防御重复加载
        if (System.currentTimeMillis() - lastCourseLoadTime < 500) {
            return;
        }

        // Being offline only shows a toast; the request is still made.
        if (!CommonUtils.isNetworkConnected(ContextProvider.getContext())) {
            showToast(getString(R.string.network_connet_fail));
        }

        int packageId;
        // A given special supplies the package id and becomes currentSpecial; with null, the
        // package id comes from AppConfig and currentSpecial is unchanged.
        if (special != null) {

            packageId = special.getPackageId();
            currentSpecial = special;
        } else {
            packageId = AppConfig.getPackageId();
        }
        progressBar.show();
        getService().getCourseService()
                .getCourses(packageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Course>>() {
                    @Override
                    public void call(List<Course> courses) {
                        onCoursesResult(courses);
                    }

                    public void onCoursesResult(List<Course> courses) {
                        progressBar.hide();
                        // In B_KAN mode the network result is not put into the adapter; courses
                        // are placed under their special by the loader callbacks.
                        if (!AppConfig.B_KAN) {
                            showCourses(courses);
                        }
                        lastCourseLoadTime = System.currentTimeMillis();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onCoursesError(throwable);
                    }

                    public void onCoursesError(Throwable throwable) {
                        progressBar.hide();
                        showToast(throwable.getMessage());
                        // The load-failure layout replaces the list only when nothing has been
                        // displayed yet.
                        if (adapter == null) {
                            packageList.setVisibility(View.GONE);
                            loadFailLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void loadCourseList() {
        // The loader delivers the current user's Course rows to this fragment's onLoaded.
        BasicListLoader loader = new BasicListLoader<>(Course.class, this);
        Criteria params = new Criteria("userId", AssistModule.INSTANCE.getUserState().getUserId());
        loader.setSelection(params.getSelection(), params.getArgs());
        // The loader is restarted only while the fragment is attached to an activity.
        if (getActivity() != null) {
            getLoaderManager().restartLoader(courseLoaderId, null, loader);
        }
    }

    private void bindViews() {
        backButton = findView(R.id.btn_back);
        // Icons and colours are resolved from theme attributes so that they follow the active
        // theme.
        backButton.setImageResource(ThemeUtils.getResourceId(R.attr.ic_header_close));
        loadFailLayout = findView(R.id.rl_load_fail);
        networkFailLayout = findView(R.id.rl_network_connet_fail);
        packageList = findView(R.id.rl_course_package);
        swipeRefresh = findView(R.id.swipe_refresh_widget);
        titleView = findView(R.id.tv_header_title);
        titleView.setText(getString(R.string.course_menu));
        //设置转圈的颜色
        swipeRefresh.setColorSchemeResources(ThemeUtils.getResourceId(R.attr.color_progress_bar_arrow));
        swipeRefresh.setProgressBackgroundColorSchemeResource(ThemeUtils.getResourceId(R.attr.color_common_bg));
        adView = findView(R.id.ad_bottom);
        progressBar = findView(R.id.pb_loading);
    }

    /* 显示列表数据 */
    private void showCourses(List<? extends Object> courses) {
        showContent();
        // Special lists and course lists both pass through here. After the first call the adapter
        // exists, so every later call, including those after onRefresh resets loadCount, replaces
        // the adapter's items.
        if (loadCount == 0 && adapter == null) {
            adapter = new CoursePackageAdapter(courses, getActivity());
            adapter.setOnSelectListener(this);
            packageList.setAdapter(adapter);
        } else {
            adapter.setItems(courses);
        }
        loadCount++;
    }

    private void showContent() {
        networkFailLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        packageList.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
    }

    //加载专辑
    private void loadSpecialPage(int page) {
        //防御频繁加载
        if (System.currentTimeMillis() - lastSpecialLoadTime < 500) {
            return;
        }
        setRefreshing(true);
        getService().getSpecialService()
                .getSpecials(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Special>>() {
                    @Override
                    public void call(List<Special> specials) {
                        onSpecialPageResult(specials);
                    }

                    public void onSpecialPageResult(List<Special> specials) {
                        // The fetched page is not passed to the adapter here; only the timestamp
                        // and the refresh indicator are updated.
                        lastSpecialLoadTime = System.currentTimeMillis();
                        setRefreshing(false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onSpecialPageError(throwable);
                    }

                    public void onSpecialPageError(Throwable throwable) {
                        setRefreshing(false);
                        showToast(throwable.getMessage());
                        if (adapter == null) {
                            packageList.setVisibility(View.GONE);
                            loadFailLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
    public void setRefreshing(final boolean refreshing) {
        // The change is posted 50 ms later and applied only if the swipe layout is on screen at
        // that point.
        swipeRefresh.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (swipeRefresh.isShown()) {
                    swipeRefresh.setRefreshing(refreshing);
                }
            }

        }, 50);
    }


    @Override
    public void onLoaded(List<Course> courses) {

        // An empty result returns early, so packageChanged is not cleared and no course is
        // adopted.
        if (courses == null || courses.isEmpty()) {
            return;
        }

        //更新当前课程
        if (AppConfig.B_KAN
                && currentCourse != null
                && selectedSpecial != null
                && currentCourse.getPackageId() != selectedSpecial.getPackageId()) {
            currentCourse = null;
        }

        if (currentCourse == null) {

            // The first loaded course becomes current and is saved as the user's latest study
            // record.
            currentCourse = courses.get(0);

            //保存最新的学习记录
            UserStudyRecord.saveCourse(AssistModule.INSTANCE.getUserState().getUserId(), currentCourse);

            if (AppConfig.B_KAN) {
                // The special cached as default is the first in the list, which need not be
                // selectedSpecial.
                if (specialList != null && !specialList.isEmpty()) {
                    //保存默认专业
                    specialCache.put(specialCacheKey, specialList.get(0));
                }
                //改变主课程包id
                AppConfig.refreshPackageId();

                PackageChangeHelper.onPackageChanged();

                resetStudyData();

                if (currentSpecial != null) {
                    //设置当前专业下的课程
                    currentSpecial.setChildNodes(courses);
                    adapter.updateSpecialCourses(currentSpecial, courses);
                }
            } else {
                //新用户刷新数据
                showCourses(courses);
            }

            if (changeListener != null) {
                changeListener.notifyChanged();
            }

        } else {
            //如果学习记录的课程包含在最新获取到的课程中
            for (Course latest : courses) {
                if (latest.getCourseId() == currentCourse.getCourseId() && latest.getStatu() != currentCourse.getStatu()) {
                    UserStudyRecord.saveCourse(AssistModule.INSTANCE.getUserState().getUserId(), latest);
                    if (changeListener != null) {
                        changeListener.notifyChanged();
                    }
                }
            }
            //刷新数据
            if (AppConfig.B_KAN) {
                if (currentSpecial != null) {
                    //设置当前专业下的课程
                    currentSpecial.setChildNodes(courses);
                    adapter.updateSpecialCourses(currentSpecial, courses);
                }
            } else {
                showCourses(courses);
            }
        }
        packageChanged = false;
    }

    @Override
    public void onClick(View view) {
        // The back button dismisses with state loss allowed, so it also works after the state has
        // been saved.
        if (R.id.btn_back == view.getId()) {
            super.dismissAllowingStateLoss();
        } else if (R.id.rl_network_connet_fail != view.getId() && R.id.rl_load_fail != view.getId()) {
            if (view.getId() == R.id.rl_load_fail) {
                refreshData();
            }
        } else {
            // Both failure layouts retry only when a network is available; otherwise a toast asks
            // the user to check the connection.
            if (!CommonUtils.isNetworkConnected(ContextProvider.getContext())) {
                showToast(getString(R.string.please_check_your_network));
                return;
            }
            //刷新界面
            refreshData();
        }
    }

    @Override
    public void onRefresh() {
        //刷新界面
        if (AppConfig.B_KAN) {
            loadCount = 0;
            loadSpecialPage(loadCount);
        } else {
            loadCourses(null);
        }
    }

    @Override
    public void onSpecialSelected(final Special special) {
        // Runs 50 ms later and does nothing while a pull-to-refresh is in progress, so a selection
        // made during a refresh starts no course load.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefresh.isRefreshing()) {
                    return;
                }
                // selectedSpecial itself is not changed here; only the package change is flagged
                // before the special's courses are loaded.
                if (selectedSpecial != null && special != null && selectedSpecial.getPackageId() != special.getPackageId()) {
                    packageChanged = true;
                }
                loadCourses(special);
            }
        }, 50);
    }

    @Override
    public void onCourseSelected(final Course course, Special special) {

        // Picking the course that is already current skips all updates and only dismisses the
        // dialog.
        if (currentCourse == null || course.getCourseId() != currentCourse.getCourseId()) {

            currentCourse = course;

            // Only courses with status 1 are reported as the latest course, in a background task
            // whose result is ignored.
            if (course.getStatu() == 1) {
                /* 异步上报最近学习课程 */
                new BackgroundTask() {
                    @Override
                    public Object call() throws Exception {
                        return CourseReportService.reportLatestCourse(course.getCourseId());
                    }
                }.execute();
            }

            if (AppConfig.B_KAN) {
                //设置学习专辑数据
                if (special != null && special.getPackageId() != AssistConfig.getInstance().getPackageId()) {
                    selectedSpecial = special;
                    //保存默认专辑
                    specialCache.put(specialCacheKey, selectedSpecial);
                    //改变主课程包id
                    AppConfig.refreshPackageId();
                    PackageChangeHelper.onPackageChanged();
                    resetStudyData();
                }
            }

            //更新界面数据
            if (isVisible()) {
                //保存最新的学习记录
                CourseSelectManager.instance.setCurrentCourse(course);
                //通知刷新界面
                if (changeListener != null) {
                    changeListener.notifyChanged();
                }
            }
            //刷新列表
            adapter.notifyDataSetChanged();
        }
        // The dialog is dismissed whether or not the selection changed.
        super.dismissAllowingStateLoss();
    }


    private Special selectedSpecial;
    private Special currentSpecial;
    private List<Special> specialList;

    /**
     * Both caches are cleared before the reload, so loadPersonalInfo finds LocationCache empty and
     * fetches locations for the new package.
     */
    private void resetStudyData() {
        //清空个人信息缓存
        PersonalInfoCache.clear();
        //清空位置信息
        LocationCache.clear();
        //重新加载个人信息
        loadPersonalInfo();
    }


    private CourseChangeListener changeListener;

    public static interface CourseChangeListener {
        void notifyChanged();
    }


    /**
     * The location chooser opens only when a location is needed and more than one location is
     * cached; with one or none, nothing happens.
     */
    private void checkLocation(PersonalInfo info) {
        if (needsLocation(info)
                && LocationCache.getLocations() != null
                && LocationCache.getLocations().length > 1) {
            showLocationChooser();
        }
    }

    private void showLocationChooser() {
        ChooseLocationActivity.start(getActivity(), false, null);
    }


    /**
     * No location is needed once the user has skipped it; otherwise one is needed when the exam
     * type is empty.
     */
    private boolean needsLocation(PersonalInfo info) {
        if (AssistConfig.getInstance().isLocationSkipped()) {
            return false;
        }
        return TextUtils.isEmpty(info.getExamType());
    }

    /* 加载个人信息 */
    private void loadPersonalInfo() {
        // Offline, the reload is skipped silently and the caches stay empty.
        if (!CommonUtils.isNetworkConnected(getContext())) {
            return;
        }
        // flatMap unwraps the response, throws on an error entry, which is routed to the empty
        // error handler, and caches the personal info before passing it on.
        PersonalInfoApi.getPersonalInfo().flatMap(new Func1<BaseEntry<PersonalInfo>, Observable<PersonalInfo>>() {
            @Override
            public Observable<PersonalInfo> call(BaseEntry<PersonalInfo> entry) {
                return unwrapInfo(entry);
            }

            public Observable<PersonalInfo> unwrapInfo(BaseEntry<PersonalInfo> entry) {
                entry.throwRuntimeExceptionIfError();
                PersonalInfo info = entry.getData();
                PersonalInfoCache.save(info);
                return Observable.just(info);
            }
        }).doOnNext(new Action1<PersonalInfo>() {
            @Override
            public void call(PersonalInfo personalInfo) {
                onInfoPrepared(personalInfo);
            }

            public void onInfoPrepared(PersonalInfo info) {
                if (!needsLocation(info)) {
                    return;
                }
                if (LocationCache.getLocations() == null) {
                    // The blocking location fetch runs inside doOnNext on the io scheduler, so it
                    // does not block the main thread.
                    LocationCache.setLocations(LocationApi.getLocations(AssistConfig.getInstance().getPackageId())
                            .toBlocking()
                            .firstOrDefault(null)
                            .getData());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PersonalInfo>() {
                    @Override
                    public void call(PersonalInfo personalInfo) {
                        onInfoLoaded(personalInfo);
                    }

                    // Runs on the main thread, so the chooser activity can be started from here.
                    public void onInfoLoaded(PersonalInfo info) {
                        checkLocation(info);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onInfoError(throwable);
                    }

                    public void onInfoError(Throwable throwable) {
                    }


                });

    }



    /* 跳转选课界面 */
    private void openCourse(final long courseId, final String courseTitle) {

        progressBar.show();

        // defer creates the request only at subscription time, so the API call happens on the io
        // thread.
        Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return loadStatus();
            }

            public Observable<Boolean> loadStatus() {
                return AppClient.INSTANCE.getRxApi().checkCourseJoined(courseId);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        onStatusLoaded(aBoolean);
                    }

                    public void onStatusLoaded(Boolean studied) {
                        progressBar.hide();
                        // A null status hides the spinner without navigating.
                        if (studied == null) {
                            return;
                        }
                        // A joined course opens the study screen, with the id narrowed to int;
                        // otherwise the course detail page opens with its title.
                        if (studied) {
                            CourseStudyActivity.start(getActivity(), (int) courseId, false);
                        } else {
                            CourseDetailActivityV2.start(getActivity(), courseId, courseTitle);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onStatusError(throwable);
                    }

                    public void onStatusError(Throwable throwable) {
                        progressBar.hide();
                        showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ad clicks arrive here through the listener set on the ad view; only the course id and title
     * are passed to openCourse.
     */
    @Override
    public void onOpenCourse(long courseId, String courseTitle, String subtile, JumpCallback listener) {
        openCourse(courseId, courseTitle);
    }

    @Override
    public void onEmptyCourses() {
    }
}
