/*
 * Shows a paged, filterable list of exam papers for the current course, with a banner for the last
 * paper the user was working on and a header that sums up the saved filter. On resume it reads the
 * cached last paper and the saved filter, then loadPapers fetches pages on an io thread, merges
 * each user's status, score and download state into every Paper, and passes the list to
 * PaperListAdapter on the main thread. The paging fields and the loading flag are shared between
 * loadPapers and the scroll listener, which asks for the next page near the end of the list. Bus
 * events change the filter, name a race paper to open, or update an item's download state. The
 * filter dialog needs cached Simulate data, which loadSimulate fetches when it is missing.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.action.SimulateRequest;
import com.hy.up91.android.edu.model.PaperSelectionCondition;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.hy.up91.android.edu.view.adapter.PaperListAdapter;
import com.hy.up91.android.edu.view.listener.PaperItemListener;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.SimpleCache;
import com.nd.hy.android.commons.util.device.DensityUtil;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.model.PaperModel;
import com.nd.hy.android.hermes.assist.paper.PaperDownloadHelper;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.theme.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.Papers;
import com.up91.android.exercise.view.common.ExerciseSessionHelper;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 试卷列表页面.
 */
public class PaperFragment extends TrackAssistFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Created on the first full reload that succeeds; while it is null, onResume and the request
     * error handler show full-screen failure layouts instead of keeping an old list.
     */
    private PaperListAdapter adapter;
    /**
     * Read by showLastPaper from a cache keyed per user and course; null keeps the "last done"
     * banner hidden and turns off its show/hide toggling on scroll.
     */
    private Paper lastPaper;
    /**
     * Tracks whether the banner is showing, so the scroll listener animates it only when the state
     * actually changes and not on every scroll event.
     */
    private boolean lastPaperShown = false;

    /**
     * loadPapers copies this condition into areaId, year, paperType and status before each
     * request, so those fields always hold the last filter that was sent.
     */
    private PaperSelectionCondition selectionCondition;
    /**
     * raceId is set by the "message_push_raceid" event; while it is positive, openRacePaper opens
     * the matching paper once and then resets it to -1.
     */
    private int areaId, year, paperType, raceId;
    /**
     * -1 means "no status filter", both here and in updateConditionViews.
     */
    int status = -1;
    /**
     * Indexed by the condition's status position to label the status in the header.
     */
    private String[] paperStatusNames;
    /**
     * pageIndex is the zero-based index of the next page to request; pageCount is recomputed from
     * the totalCount of the latest response each time loadPapers runs.
     */
    private int pageIndex, pageCount, totalCount;
    // Set at once by setRefreshing, so scroll events before the delayed indicator request no page twice.
    private boolean loading;
    private LinearLayoutManager layoutManager;

    private final int pageSize = 20; // 每页条数

    /**
     * Left padding for the condition labels; updateConditionViews sets it to 0 on the first
     * visible label when the year is hidden.
     */
    private int edgePadding;

    /**
     * Keyed by paper id, written on the io thread in loadPapers and read on the main thread by the
     * item listener and the load dialog. Entries are never removed here, so models from earlier
     * pages and earlier filters remain.
     */
    private Map<Integer, PaperModel> downloadModels = new ConcurrentHashMap<>();

    ImageView backButton;
    TextView titleView;

    /**
     * 当前已经选择好的条件.
     */
    RelativeLayout conditionLayout;
    RelativeLayout lastDoneLayout;

    /**
     * 地区.
     */
    TextView areaView;
    /**
     * 年.
     */
    TextView yearView;
    /**
     * 试卷类别.
     */
    TextView paperTypeView;
    /**
     * 试卷状态
     */
    TextView statusView;

    View divider1;
    View divider2;
    View divider3;
    View headerBottomLine;

    /**
     * 按钮，点击弹出筛选功能页面的对话框.
     */
    TextView filterView;
    TextView lastPaperTitleView;

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    /**
     * 网络连接失败.
     */
    RelativeLayout networkFailLayout;
    RelativeLayout loadFailLayout;

    /**
     * 没有筛选到试卷.
     */
    RelativeLayout noResultLayout;
    ProgressBarCircularIndeterminate loadingProgress;

    RelativeLayout headerLayout;

    /**
     * Created lazily in onResume; showFilterDialog does nothing until it exists.
     */
    private SimpleCache<String, Simulate> simulateCache;
    /**
     * Argument key under which the Simulate is passed to FilterPaperFragmentDialog.
     */
    private static String SIMULATE_KEY = "simulate";

    public static PaperFragment newInstance() {
        return new PaperFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindViews();
        titleView.setText(getString(R.string.paper));
        // 横向边距
        edgePadding = DensityUtil.dpToPx(getActivity(), 9f);
        paperStatusNames = getResources().getStringArray(R.array.paperStatus);

        // 刷新箭头
        refreshLayout.setColorSchemeResources(ThemeUtil.getAttrResId(R.attr.color_progress_bar_arrow));
        // SwipeRefreshLayout背景色
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getAttrResId(R.attr.color_common_bg));

        bindListeners();
        setupRecyclerView();
        addScrollListener();
    }

    /**
     * Every later method assumes these fields are non-null, so this must run before any listener
     * or load.
     */
    private void bindViews() {
        backButton = findView(R.id.btn_back);
        titleView = findView(R.id.tv_header_title);
        conditionLayout = findView(R.id.rl_select_condition);
        lastDoneLayout = findView(R.id.rl_last_done);
        areaView = findView(R.id.tv_area);
        yearView = findView(R.id.tv_year);
        paperTypeView = findView(R.id.tv_pager_type);
        statusView = findView(R.id.tv_pager_status);
        divider1 = findView(R.id.v_divile1);
        divider2 = findView(R.id.v_divile2);
        divider3 = findView(R.id.v_divile3);
        headerBottomLine = findView(R.id.header_bottom_line);
        filterView = findView(R.id.tv_filter);
        lastPaperTitleView = findView(R.id.tv_last_paper_title);
        refreshLayout = findView(R.id.sr_paper_list);
        recyclerView = findView(R.id.orv_paper_list);
        networkFailLayout = findView(R.id.rl_network_connet_fail);
        loadFailLayout = findView(R.id.rl_load_fail);
        noResultLayout = findView(R.id.rl_paper_select_no_result);
        loadingProgress = findView(R.id.pb_loading);
        headerLayout = findView(R.id.header);
    }

    /**
     * loadFailLayout is not wired here; it gets its click listener only when a load fails with no
     * list shown.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        lastDoneLayout.setOnClickListener(this);
        filterView.setOnClickListener(this);
    }

    /**
     * 滚动监听.
     */
    private void addScrollListener() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // No new page is requested while the refresh indicator is showing or a page is
                // still on its way.
                if (refreshLayout.isRefreshing() || loading) {
                    return;
                }
                // Prefetch: once the last visible position is within 10 of the end while scrolling
                // down, the next page is requested; with 20 items loaded, reaching position 10
                // triggers it. loadPapers itself refuses to go past the last page.
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                int lastVisibleItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
                if (lastVisibleItem >= totalItemCount - 10 && dy > 0) {
                    loadPapers(true);
                }
                // Scrolling up brings back the banner; scrolling down hides it again, but not
                // while the no-result layout is showing.
                if (dy < 0 && lastPaper != null && !lastPaperShown) {
                    lastPaperShown = true;
                    showView(lastDoneLayout);
                }
                if (dy > 0 && lastPaper != null && lastPaperShown && lastVisibleItem <= totalItemCount
                        && noResultLayout.getVisibility() != View.VISIBLE) {
                    lastPaperShown = false;
                    hideView(lastDoneLayout);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // layoutManager is set only by setupRecyclerView, so null means the view setup has not run
        // for this instance and is done here.
        if (layoutManager == null) {
            bindViews();
            setupRecyclerView();
            bindListeners();
            addScrollListener();
        }
        showLastPaper();
        // Offline with no list yet shows the network failure layout and hides the filter header;
        // offline with a list keeps the list already shown.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            if (adapter == null) {
                networkFailLayout.setVisibility(View.VISIBLE);
                conditionLayout.setVisibility(View.GONE);
                headerBottomLine.setVisibility(View.VISIBLE);
            }

        } else {
            // Online, every resume rereads the filter and reloads from the first page.
            loadSelectionCondition();
        }

        // Simulate data is cached per course id and fetched only when absent or when the course id
        // is 0; passing false only fills the cache without opening the dialog.
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        String key = "CURRENT_COURSE_SIMULATE_" + courseId;
        if (simulateCache == null) {
            simulateCache = new SimpleCache<String, Simulate>(AppContextHolder.getContext(), "CURRENT_COURSE_SIMULATE_", Simulate.class);
        }

        if (courseId == 0 || simulateCache.get(key) == null) {
            loadSimulate(false, key);
        }
    }

    /**
     * Only stores the id; it takes effect on the next successful page load, through openRacePaper.
     */
    @ReceiveEvents(name = "message_push_raceid")
    private void showRaceDialog(int raceId) {
        this.raceId = raceId;
    }

    /**
     * loading changes at once so the scroll listener stops asking for pages right away, while the
     * visible indicator follows 50 ms later via a posted Runnable.
     */
    public void setRefreshing(final boolean refreshing) {
        loading = refreshing;
        refreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }

    /**
     * 设置滚动视图的属性.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * With isAppendData false, the list restarts from page 0 and the adapter's data is replaced;
     * with true, the page at pageIndex is fetched and appended.
     */
    private void loadPapers(final boolean isAppendData) {
        // A full reload brings back the banner if a last paper exists.
        if (lastPaper != null && !lastPaperShown && !isAppendData) {
            lastPaperShown = true;
            showView(lastDoneLayout);
        }

        // Offline, only the loading state is cleared; the list and the paging state stay as they
        // were.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            setRefreshing(false);
            return;
        }

        // 页码的数量
        if (totalCount % pageSize > 0) {
            pageCount = totalCount / pageSize + 1;
        } else {
            pageCount = totalCount / pageSize;
        }

        // 分页加载并且没有加载到最后一页
        if (isAppendData) {
            // Appending stops when there are no pages or all have been fetched, e.g. pageCount 3
            // and pageIndex 3 after three successful loads.
            if (pageCount <= 0) {
                return;
            }
            if (pageIndex >= pageCount) {
                return;
            }
        } else {
            // 全部刷新
            pageIndex = 0;
        }

        // With no condition the previous values stay, which start as 0 and -1.
        if (selectionCondition != null) {
            areaId = selectionCondition.getAreaId();
            year = selectionCondition.getYear();
            paperType = selectionCondition.getPaperType();
            status = selectionCondition.getStatus();
        }
        // Marks loading before the request starts so scroll events cannot start a second request
        // for the same page.
        setRefreshing(true);

        // The mapping below runs on the io scheduler and changes the Paper objects and
        // downloadModels before the main-thread subscriber sees the list.
        AppClient.getRxApi()
                .getPaperList(AssistModule.INSTANCE.getUserState().getCourseId(), areaId, year, paperType, pageIndex, pageSize, true, status)
                .flatMap(entry -> {
                    // An error entry throws here, which ends in the error handler instead of the
                    // success handler.
                    entry.throwRuntimeExceptionIfError();
                    Papers papers = entry.getDataOrError();
                    if (papers == null) {
                        return null;
                    }
                    // Stored for the next call, where pageCount is recomputed from it.
                    totalCount = papers.getTotalCount();
                    List<Paper> data = papers.getItems() == null ? new ArrayList<>() : papers.getItems();
                    List<Papers.UserStatus> statusList = papers.getUserStatus(); // 用户试卷状态
                    List<Papers.UserScores> scoreList = papers.getUserScores(); // 用户试卷分数

                    if (!data.isEmpty()) {
                        for (Paper paper : data) {
                            // The status at the same index is used when its id matches the paper;
                            // otherwise the whole status list is scanned for the paper's id, and
                            // with no match the paper keeps whatever status it already had.
                            Papers.UserStatus status = statusList.get(data.indexOf(paper));
                            if (paper.getPaperId() != status.a()) {
                                for (Papers.UserStatus userStatus : statusList) {
                                    if (paper.getPaperId() == userStatus.a()) {
                                        paper.setPaperStatus(userStatus.b());
                                    }
                                }
                            } else {
                                paper.setPaperStatus(status.b());
                            }

                            // Scores are looked up only for status 2, the status for which
                            // openRacePaper shows the result; the first score whose id matches
                            // wins.
                            if (paper.getPaperStatus() == 2 && scoreList != null && scoreList.size() > 0) {
                                for (Papers.UserScores score : scoreList) {
                                    if (paper.getPaperId() == score.a()) {
                                        paper.setUserScore(score.b());
                                        break;
                                    }
                                }
                            }

                            // A paper with a download URL gets a PaperModel whose local download
                            // state is refreshed by PaperDownloadHelper; the model is kept by id
                            // for onDownloadedClick and the load dialog, and its completion flag
                            // is copied onto the Paper for the adapter.
                            if (!StringUtils.isEmpty(paper.getDownloadUrl())) {
                                PaperModel paperModel = new PaperModel();
                                paperModel.setPaperId(paper.getPaperId());
                                paperModel.setTitle(paper.getTitle());
                                paperModel.setVersion(paper.getVersion());
                                paperModel.setDownloadUrl(paper.getDownloadUrl());
                                PaperDownloadHelper.refreshDownloadState(paperModel);
                                downloadModels.put(paperModel.getPaperId(), paperModel);
                                paper.setDonwloadCompleted(paperModel.isDonwloadCompleted());
                            }
                        }
                    }
                    return Observable.just(data);
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Advanced only on success, so a failed page is requested again on the next
                    // scroll.
                    pageIndex++;
                    if (loadFailLayout.getVisibility() == View.VISIBLE) {
                        loadFailLayout.setVisibility(View.GONE);
                    }
                    if (networkFailLayout.getVisibility() == View.VISIBLE) {
                        networkFailLayout.setVisibility(View.GONE);
                    }
                    setRefreshing(false);
                    if (refreshLayout.getVisibility() == View.GONE) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    // A full reload reuses the adapter if one exists, reattaches it, replaces its
                    // data and shows the no-result layout for an empty page; an append only adds
                    // items to it.
                    if (!isAppendData) {
                        if (adapter == null) {
                            adapter = new PaperListAdapter(getActivity());
                            adapter.setPaperItemListener(paperListener);
                        }
                        recyclerView.setAdapter(adapter);

                        adapter.setData(data);

                        if (data.size() <= 0) {
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            noResultLayout.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.appendData(data);
                    }
                    // Every loaded page, first or appended, is checked, so a pushed race paper
                    // opens when the page holding it arrives.
                    openRacePaper(data);
                }, throwable -> {
                    // If a list is already shown it is kept as it is; only with no adapter does
                    // the failure layout replace the list and become clickable to retry.
                    setRefreshing(false);
                    if (adapter == null) {
                        refreshLayout.setVisibility(View.GONE);
                        loadFailLayout.setVisibility(View.VISIBLE);
                        loadFailLayout.setOnClickListener(PaperFragment.this);
                    }
                });

    }

    /**
     * 打开赛事试卷
     */
    private void openRacePaper(List<Paper> paperList) {
        // Status 0 opens the prepare dialog, 1 continues the exercise and 2 shows the result; for
        // any other status nothing opens, but raceId is still reset, so one push opens its paper
        // at most once.
        if (raceId > 0 && paperList != null && paperList.size() > 0) {
            for (Paper paper : paperList) {
                if (raceId == paper.getPaperId()) {
                    switch (paper.getPaperStatus()) {
                        case 0:
                            // 准备做
                            paperListener.onPrepareClick(paper);
                            break;
                        case 1:
                            // 继续做
                            ExerciseLauncher.startExercise(getActivity(), paper, ExerciseType.RACE_CONTINUE_QUIT_NORMAL_RESPONSE);
                            break;
                        case 2:
                            ExerciseLauncher.showResult(getActivity(), paper);
                            break;
                    }
                    // 打开赛事试卷之后，置为-1
                    raceId = -1;
                    break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        loadPapers(false);
    }

    /**
     * 展示view动画.
     *
     * @param view
     *        view
     */
    public void showView(View view) {

        // Scales height from 0 to full over 200 ms, pivoting on the horizontal centre and the top
        // edge, so the view appears to drop down; it is made visible before the animation starts.
        ScaleAnimation showAnim =
                new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.0f);

        showAnim.setDuration(200);
        view.setVisibility(View.VISIBLE);
        view.setAnimation(showAnim);
        showAnim.startNow();
    }

    private void hideView(View view) {
        // Same pivot with the scale reversed; the view is set to GONE right after the animation is
        // started.
        ScaleAnimation hideAnim =
                new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.0f);

        hideAnim.setDuration(200);
        view.setAnimation(hideAnim);
        hideAnim.startNow();
        view.setVisibility(View.GONE);
    }

    /**
     * 点击事件监听，每个条目会触发
     */
    private PaperItemListener paperListener = new PaperItemListener() {

        @Override
        public void onPrepareClick(Paper paper) {
            showPreparePaperDialog(paper);
        }

        @Override
        public void onDownloadedClick(Paper paper) {
            // A paper without a stored PaperModel is ignored; a finished download opens the paper,
            // otherwise the download dialog is shown for it.
            if (paper == null || downloadModels == null || downloadModels.isEmpty()) {
                return;
            }

            if (downloadModels.containsKey(paper.getPaperId())) {
                PaperModel model = downloadModels.get(paper.getPaperId());
                if (model.isDonwloadCompleted()) {

                    PaperDownloadHelper.openPaper(getActivity(), model);
                } else {

                    showPaperLoadDialog(paper);
                }
            }
        }
    };

    /**
     * 显示最近做过的一套试卷.
     */
    public void showLastPaper() {
        // The key joins user id and course id, so each user and course has its own last paper; the
        // banner is shown here without animation and marked as shown.
        String keyLast =
                "PEPER_LAST_DOING_" + AssistModule.INSTANCE.getUserState().getUserId() + "_"
                        + AssistModule.INSTANCE.getUserState().getCourseId();
        SimpleCache<String, Paper> lastDoingPaper =
                new SimpleCache<String, Paper>(AppContextHolder.getContext(), "PEPER_LAST_DOING_",
                        Paper.class);

        lastPaper = lastDoingPaper.get(keyLast);

        if (lastPaper != null) {
            lastDoneLayout.setVisibility(View.VISIBLE);
            lastPaperTitleView.setText(lastPaper.getTitle());
            lastPaperShown = true;
        } else {
            lastDoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 读取用户之前筛选试卷的条件，如果没有则不显示，如果有则显示并根据条件加载试卷信息.
     */
    private void loadSelectionCondition() {

        // A saved condition is shown in the header; without one, a default with status -1 is used
        // and the header is hidden. Either way the list reloads from page 0.
        selectionCondition = readSelectionCondition();

        if (selectionCondition != null) {
            updateConditionViews(selectionCondition);
        } else {
            selectionCondition = new PaperSelectionCondition();
            selectionCondition.setStatus(-1);
            conditionLayout.setVisibility(View.GONE);
            headerBottomLine.setVisibility(View.VISIBLE);
        }
        loadPapers(false);
    }

    private void updateConditionViews(PaperSelectionCondition condition) {
        // A condition with every field unset (0, 0, 0, -1) only hides the header and leaves the
        // labels untouched.
        if (condition.getAreaId() == 0 && condition.getYear() == 0 && condition.getPaperType() == 0
                && condition.getStatus() == -1) {
            if (conditionLayout.getVisibility() == View.VISIBLE) {
                hideView(conditionLayout);
                headerBottomLine.setVisibility(View.VISIBLE);
            }
            return;
        }

        // All dividers start visible and the rules below turn off the ones not needed between
        // visible labels.
        divider1.setVisibility(View.VISIBLE);
        divider2.setVisibility(View.VISIBLE);
        divider3.setVisibility(View.VISIBLE);

        if (condition.getAreaId() == 0) {
            areaView.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        } else {
            areaView.setVisibility(View.VISIBLE);
            areaView.setText(condition.getAreaName());
        }

        if (condition.getYear() != 0) {
            yearView.setText(String.valueOf(condition.getYear()));
            yearView.setVisibility(View.VISIBLE);
        } else {
            yearView.setVisibility(View.GONE);

        }

        // Position 0 hides the type label, 1 or 2 show its name, and any other value leaves the
        // label as it was.
        switch (condition.getPaperTypePosition()) {
            case 0:
                paperTypeView.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                paperTypeView.setVisibility(View.VISIBLE);
                paperTypeView.setText(condition.getPaperTypeName());
                break;
            default:
                break;
        }

        if (condition.getStatus() == -1) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(paperStatusNames[condition.getStatusPosition()]);
        }

        // Example: year and status set, area and type not. divider2 is already hidden by the area
        // check, divider1 stays visible because status follows the year, and divider3 is hidden
        // because the type is missing, giving "year | status".
        int flagYear = yearView.getVisibility() == View.VISIBLE ? 1 : 0;
        int flagArea = areaView.getVisibility() == View.VISIBLE ? 1 : 0;
        int flagType = paperTypeView.getVisibility() == View.VISIBLE ? 1 : 0;
        int flagStatus = statusView.getVisibility() == View.VISIBLE ? 1 : 0;

        areaView.setPadding(edgePadding, 0, 0, 0);
        statusView.setPadding(edgePadding, 0, 0, 0);

        paperTypeView.setPadding(edgePadding, 0, 0, 0);
        if (flagYear == 0) {
            divider1.setVisibility(View.GONE);
        } else if (flagArea == 0 && flagType == 0 && flagStatus == 0) {
            divider1.setVisibility(View.GONE);
        } else {
            divider1.setVisibility(View.VISIBLE);
        }

        if (flagStatus == 0) {
            divider3.setVisibility(View.GONE);
        } else if (flagArea == 0 && flagType == 0 && flagStatus == 0) {
            divider1.setVisibility(View.GONE);
        }

        if ((flagArea == 0 && flagYear == 0) || (flagType == 0 && flagStatus == 0)) {
            divider2.setVisibility(View.GONE);
        }

        if (flagType == 0) {
            divider3.setVisibility(View.GONE);
        }

        showView(conditionLayout);
        headerBottomLine.setVisibility(View.GONE);

        // Without a year, the first visible label in the order area, type, status loses its left
        // padding.
        if (flagYear == 0) {
            if (flagArea != 0) {
                areaView.setPadding(0, 0, 0, 0);
            } else if (flagType != 0) {
                paperTypeView.setPadding(0, 0, 0, 0);
            } else if (flagStatus != 0) {
                statusView.setPadding(0, 0, 0, 0);
            }
        }
    }

    private PaperSelectionCondition readSelectionCondition() {
        // Keyed per user and course; returns null when nothing has been saved for that pair.
        String key =
                "PAPER_SELECTION_CONDITION_" + AssistModule.INSTANCE.getUserState().getUserId() + "_"
                        + AssistModule.INSTANCE.getUserState().getCourseId();

        SimpleCache<String, PaperSelectionCondition> conditionCache =
                new SimpleCache<String, PaperSelectionCondition>(AppContextHolder.getContext(),
                        "PAPER_SELECTION_CONDITION_", PaperSelectionCondition.class);
        return conditionCache.get(key);
    }

    /**
     * 重新筛选了试卷信息.
     */
    @ReceiveEvents(name = "paper_select_condition_change")
    private void onReSelectionPaper() {
        // When nothing is saved, the event is ignored and the current filter and list stay.
        PaperSelectionCondition condition = readSelectionCondition();
        if (condition == null) {
            return;
        }
        selectionCondition = condition;
        updateConditionViews(selectionCondition);
        loadPapers(false);
    }

    @ReceiveEvents(name = "paper_list_notifychange")
    private void onNotifychangeList(PaperModel paperModel) {
        // Ignored before the first list has loaded.
        if (adapter != null && paperModel != null) {
            adapter.notifyPaperChanged(paperModel);
        }
    }

    @Override
    public void onClick(View view) {
        // The banner continues the last paper; the failure layout retries only with network,
        // rereading the filter and reloading from page 0.
        int id = view.getId();
        if (id == R.id.rl_last_done) {
            ExerciseLauncher.startExercise(getActivity(), lastPaper, ExerciseType.RACE_CONTINUE_QUIT_NORMAL_RESPONSE);
        } else if (id == R.id.rl_load_fail) {
            if (!CommonUtils.isNetworkConnected(getActivity())) {
                showToast(getText(R.string.network_connet_fail));
                return;
            }
            loadFailLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            loadSelectionCondition();
        } else if (id == R.id.tv_filter) {
            showFilterDialog();
        } else if (id == R.id.btn_back) {
            getActivity().finish();
        }

    }

    /**
     * 准备答题对话框.
     *
     * @param paper 要准备的试卷
     */
    private void showPreparePaperDialog(final Paper paper) {
        // The dialog receives the Paper under the "PARER_KEY" argument.
        DialogHelper.showDialog(getActivity().getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                // 生成准备考试fragment
                PaperPrepareDialog dialog = new PaperPrepareDialog();
                Bundle args = new Bundle();
                args.putSerializable("PARER_KEY", paper); // 传递试卷属性
                dialog.setArguments(args);
                return dialog;
            }
        }, "");
    }

    /**
     * 单纯下载试卷对话框.
     *
     * @param paper paper
     */
    @SuppressWarnings("unchecked")
    private void showPaperLoadDialog(final Paper paper) {
        // The dialog receives the PaperModel that loadPapers stored for this paper id.
        DialogHelper.showDialog(getActivity().getSupportFragmentManager(), () -> PaperLoadDialog.newInstance(downloadModels.get(paper.getPaperId())), "");
    }

    /**
     * 显示筛选试卷的对话框.
     */
    @ReceiveEvents(name = "SHOW_FILTER_DIALOG")
    private void showFilterDialog() {
        // Does nothing until onResume has created the cache.
        if (simulateCache == null) {
            return;
        }

        // Uses the course id from ExerciseSessionHelper when it is non-zero, otherwise the user's
        // current course.
        int courseId =
                ExerciseSessionHelper.courseId == 0 ? AssistModule.INSTANCE.getUserState()
                        .getCourseId() : ExerciseSessionHelper.courseId;
        String key = "CURRENT_COURSE_SIMULATE_" + courseId;
        Simulate simulate = simulateCache.get(key);
        // On a cache miss, the data is only fetched, since false does not reopen the dialog; the
        // user has to tap the filter again.
        if (simulate == null) {
            loadSimulate(false, key);
        } else {
            FilterPaperFragmentDialog dialog = new FilterPaperFragmentDialog();
            Bundle arg = new Bundle();
            arg.putSerializable(SIMULATE_KEY, simulate); // 传递试卷属性
            dialog.setArguments(arg);
            dialog.show(getChildFragmentManager(), "");
        }
    }

    /**
     * 载入模块信息.
     */
    private void loadSimulate(final boolean isReLoad, final String key) {
        // Offline it returns without a message.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            return;
        }

        postAction(new SimulateRequest(), new RequestCallback<ArrayList<Simulate>>() {

            @Override
            public void onSuccess(ArrayList<Simulate> target) {
                if (target == null || target.size() <= 0) {
                    return;
                }
                for (Simulate simulate : target) {
                    // Every Simulate with non-empty filter areas is stored under the same key, so
                    // the last such entry in the list wins.
                    if (simulate.getFilterAreas() != null && simulate.getFilterAreas().size() > 0) {
                        simulateCache.put(key, simulate);
                    }
                }
                // true would reopen the filter dialog once the cache is filled; the calls shown
                // all pass false.
                if (isReLoad) {
                    showFilterDialog();
                }

            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                // Failures are only shown as a toast; the cache stays empty, so the next resume or
                // filter tap fetches again.
                PaperFragment.this.showToast(error.getMessage());
            }

        });
    }

}
