/*
 * Shows the signed-in user's notes as a paged, pull-to-refresh list that can be filtered by note
 * type and by a two-level catalog. initViews binds the views, wires the listeners and then starts
 * loading. A first query replaces the list, and scrolling near the end appends further pages of
 * 20. Catalog names are fetched once, stored per user in an ObjectCache and handed to the filter
 * dialog. The saved selection condition supplies catalogId and noteType, and events reload it or
 * refresh the list.
 */
package com.hy.up91.android.edu.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.action.CatalogRequest;
import com.hy.up91.android.edu.action.NoteListRequest;
import com.hy.up91.android.edu.model.MyNoteSelectionCondition;
import com.hy.up91.android.edu.service.model.note.CatalogName;
import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.hy.up91.android.edu.view.adapter.NoteAdapter;
import com.hy.up91.android.edu.view.fragment.FilterMyNoteFragmentDialog;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.util.ThemeUtils;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.sync.ExerciseSyncManager;
import com.up91.android.exercise.view.common.ExerciseSessionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyNoteActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private MyNoteSelectionCondition condition;
    RecyclerView recyclerView;
    private NoteAdapter adapter;
    private LinearLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    RelativeLayout conditionLayout;
    RelativeLayout emptyLayout;
    ProgressBarCircularIndeterminate loadingProgress;
    RelativeLayout loadFailLayout;
    RelativeLayout networkFailLayout;
    Button filterButton;
    ImageView backButton;
    TextView noteTypeText;
    TextView firstCatalogText;
    TextView secondCatalogText;
    /**
     * Raw notes across every page loaded so far; a first query clears it and a load-more appends
     * to it.
     */
    private List<NoteWithCat.MyNote> noteList;
    /**
     * List shared with the adapter: a title string at index 0 followed by the notes, rebuilt in
     * place on each render.
     */
    private List<Object> displayItems;
    View headerLine;
    /**
     * Question ids taken only from a first-page response and passed to the adapter.
     */
    private List<Integer> questionIds;
    private int catalogId;
    private int noteType;
    /**
     * Total note count from the last response; it bounds paging in requestNotes.
     */
    private int totalCount;
    TextView headerTitle;
    private ObjectCache<String, CatalogName> catalogCache;
    /**
     * Per-user key for the catalog cache, set by initCacheKey before any catalog load.
     */
    private String cacheKey;

    /**
     * When isReLoad is true, the request was started by the filter button, so a failure is
     * reported and a success reopens the dialog; background loads fail silently.
     */
    private void loadCatalogs(final boolean isReLoad) {
        CatalogRequest request = new CatalogRequest(0, 2, 0);
        postAction(request, new RequestCallback<RefreshQuestion>() {
            // A null response or one without spread data caches nothing, so a later filter tap
            // fetches again.
            @Override
            public void onSuccess(RefreshQuestion data) {
                if (data != null && data.getAnswerSpreadData() != null) {
                    cacheCatalogs(data, isReLoad);
                }
            }

            @Override
            public void onFail(RequestError exception) {
                if (isReLoad) {
                    MyNoteActivity.this.showMessage(exception.getMessage());
                }
            }
        });
    }

    private void cacheCatalogs(RefreshQuestion data, boolean isReLoad) {
        // Turns the catalog tree into top-level items plus a map from each top-level title to its
        // child items; an empty or null child list caches nothing and opens no dialog.
        List<AnswerSpreadData> childList = data.getAnswerSpreadData().getChildren();
        if (null != childList && childList.size() > 0) {
            CatalogName catalogName;
            List<CatalogName.CatalogNameItem> firstCatalogNameList = new ArrayList<CatalogName.CatalogNameItem>();
            HashMap<String, List<CatalogName.CatalogNameItem>> secondCatalogNameMap = new HashMap<String, List<CatalogName.CatalogNameItem>>();
            CatalogName.CatalogNameItem item;
            List<AnswerSpreadData> itemList;
            List<CatalogName.CatalogNameItem> nameList;

            for (AnswerSpreadData spreadData : childList) {
                item = new CatalogName.CatalogNameItem();
                item.setCatalogId(spreadData.getCatalogId());
                item.setCatalogName(spreadData.getTitle());
                itemList = spreadData.getChildren();
                nameList = new ArrayList<CatalogName.CatalogNameItem>();

                // Only top-level entries that have children get a map entry, and two entries with
                // the same title share one key, so the later one wins.
                if (null != itemList && itemList.size() > 0) {
                    for (AnswerSpreadData childData :
                            itemList) {
                        CatalogName.CatalogNameItem nameItem = new CatalogName.CatalogNameItem();
                        nameItem.setCatalogId(childData.getCatalogId());
                        nameItem.setCatalogName(childData.getTitle());
                        nameList.add(nameItem);
                    }
                    secondCatalogNameMap.put(spreadData.getTitle(), nameList);
                }
                firstCatalogNameList.add(item);
            }
            catalogName = new CatalogName();
            catalogName.setFirstCatalogNameList(firstCatalogNameList);
            catalogName.setSecondCatalogNameMap(secondCatalogNameMap);

            // Stored under the per-user key so that showFilterDialog can read it without a network
            // call.
            catalogCache.put(cacheKey, catalogName);

            if (isReLoad) {
                showFilterDialog();
            }
        }
    }

    private void showFilterDialog() {

        // The cache is read again before each showing; when it misses, a reload fetches the names,
        // caches them and calls back here to open the dialog.
        catalogCache = new ObjectCache<String, CatalogName>(this, "CURRENT_COURSE_CATALOG_NAME", CatalogName.class);
        CatalogName catalogName = catalogCache.get(cacheKey);
        if (null == catalogName) {
            loadCatalogs(true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CATALOG_NAME", catalogName);
            FilterMyNoteFragmentDialog dialog = FilterMyNoteFragmentDialog.newInstance(bundle);
            dialog.show(getSupportFragmentManager(), "filter_my_note_dialog_fragment");
        }
    }

    private void initCacheKey() {
        int userId = AssistModule.INSTANCE.getUserState().getUserId();
        catalogCache = new ObjectCache<String, CatalogName>(this, "CURRENT_COURSE_CATALOG_NAME", CatalogName.class);
        // Keying by user id keeps one user's catalog names from appearing for another account on
        // the same device.
        cacheKey = "CURRENT_COURSE_CATALOG_NAME_" + userId;
    }

    private void initContent() {
        headerTitle.setText(getString(R.string.note));
        refreshLayout.setColorSchemeResources(ThemeUtils.getAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtils.getAttrResId(R.attr.color_common_bg));
        noteList = new ArrayList<NoteWithCat.MyNote>();
        displayItems = new ArrayList<Object>();
        initCacheKey();
        // Restores the filter before the first request so that the chosen noteType and catalogId
        // take effect on it.
        loadSelectionCondition();

        // Offline start shows only the network-fail panel; tapping it retries both loads.
        if (!CommonUtils.isNetworkConnected(this)) {
            networkFailLayout.setVisibility(View.VISIBLE);
            conditionLayout.setVisibility(View.GONE);
        } else {

            ExerciseSessionHelper.initSession(AssistModule.INSTANCE.getUserState().getUserId(), 0);

            ExerciseSyncManager.initCache();
            ExerciseSyncManager.loadCache();
            ExerciseSyncManager.syncCache();
            //先加载笔记，再加载笔记可选条件
            loadNotesByType(false);
            loadCatalogs(false);
        }
    }

    private void bindListeners() {
        filterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(this);
        loadFailLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
        // Infinite scroll: pages are requested while the user scrolls down, skipped while a
        // request or refresh is in progress.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (refreshLayout.isRefreshing() || loading)
                    return;
                RecyclerView.LayoutManager layoutManager = MyNoteActivity.this.recyclerView.getLayoutManager();
                int lastVisibleItemIndex = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Fires within the last three rows. With 21 items (title plus 20 notes), a last
                // visible index of 18 or more triggers it; dy > 0 ignores upward scrolls.
                if (lastVisibleItemIndex >= itemCount - 3 && dy > 0) {
                    loadNotesByType(true);
                }
            }
        });
    }

    /**
     * Grows the view down from its top edge over 200 ms and hides the header divider while the
     * condition bar is shown.
     */
    public void showView(View v) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimation.setDuration(200);
        v.setVisibility(View.VISIBLE);
        headerLine.setVisibility(View.GONE);
        v.setAnimation(scaleAnimation);
        scaleAnimation.startNow();
    }

    /**
     * Reverse of showView: collapses toward the top edge and brings the header divider back.
     */
    private void hideViewAnimated(View v) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimation.setDuration(200);
        v.setAnimation(scaleAnimation);
        scaleAnimation.startNow();
        v.setVisibility(View.GONE);
        headerLine.setVisibility(View.VISIBLE);
    }

    /**
     * 渲染题目列表
     */
    private void renderNotes(int totalQuestionCount) {
        // Always stops the loading indicator first, so an empty result still ends the refresh.
        hideLoading();

        displayItems.clear();
        if (noteList != null && noteList.size() > 0) {

            emptyLayout.setVisibility(View.GONE);
            // The header row is formatted from the response's question count and the stored
            // totalCount.
            String title = String.format(getString(R.string.my_note_total_question_total_count), totalQuestionCount, totalCount);
            displayItems.add(title);
            displayItems.addAll(noteList);

            // The adapter keeps a reference to displayItems, so later renders only refill that
            // list and notify it.
            if (adapter == null) {
                adapter = new NoteAdapter(this, displayItems, questionIds);
                recyclerView.setAdapter(adapter);
            } else {

                adapter.setQuestionIds(questionIds);
                adapter.notifyDataSetChanged();
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            // With no notes, displayItems was just cleared, so notifying empties any rows that
            // were shown before.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on a condition-change event: reloads the stored condition and refreshes from page 0. If
     * nothing is stored, the current filter and list are kept.
     */
    @ReceiveEvents(name = "my_note_select_condition_change")
    private void onReSelectionMyNote() {
        MyNoteSelectionCondition savedCondition = loadSavedCondition();
        if (savedCondition == null) {
            return;
        }

        condition = savedCondition;
        updateConditionLabels(condition);

        catalogId = condition.getCatalogId();
        noteType = condition.getNoteType();
        onRefresh();
    }

    private void loadSelectionCondition() {
        // Without a saved condition, catalogId and noteType stay 0, so the first load takes the
        // noteType 0 path.
        condition = loadSavedCondition();
        if (null == condition) {
            return;
        }
        updateConditionLabels(condition);
        catalogId = condition.getCatalogId();
        noteType = condition.getNoteType();
    }

    private void updateConditionLabels(MyNoteSelectionCondition condition) {
        String firstCatalogName = condition.getFirstCatalogName();
        String secondCatalogName = condition.getSecondCatalogName();
        String noteTypeName = condition.getNoteTypeName();

        // With no label text at all, the condition bar is collapsed and none of the labels are
        // touched.
        if (TextUtils.isEmpty(noteTypeName) && TextUtils.isEmpty(firstCatalogName) && TextUtils.isEmpty(secondCatalogName)) {
            hideViewAnimated(conditionLayout);
            return;
        }

        if (TextUtils.isEmpty(secondCatalogName)) {
            secondCatalogText.setVisibility(View.GONE);
        } else {
            secondCatalogText.setVisibility(View.VISIBLE);
            secondCatalogText.setText(secondCatalogName);
            // An arrow icon is drawn to the left of a label only when a label before it is also
            // shown, as a separator in the order note type, first catalog, second catalog.
            if (TextUtils.isEmpty(firstCatalogName)) {
                secondCatalogText.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_filter_arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                secondCatalogText.setCompoundDrawables(drawable, null, null, null);
            }
        }

        if (TextUtils.isEmpty(firstCatalogName)) {
            firstCatalogText.setVisibility(View.GONE);
        } else {
            firstCatalogText.setVisibility(View.VISIBLE);
            firstCatalogText.setText(firstCatalogName);

            if (TextUtils.isEmpty(noteTypeName)) {
                firstCatalogText.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_filter_arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                firstCatalogText.setCompoundDrawables(drawable, null, null, null);
            }
        }

        if (TextUtils.isEmpty(noteTypeName)) {
            noteTypeText.setVisibility(View.GONE);
        } else {
            noteTypeText.setVisibility(View.VISIBLE);
            noteTypeText.setText(noteTypeName);
        }

        // Animates in only when hidden, so a change made while the bar is visible does not replay
        // the animation.
        if (View.GONE == conditionLayout.getVisibility()) {
            showView(conditionLayout);
        }
    }

    private int pageIndex = 0;
    // Set at once by setRefreshing, so scroll events before the delayed indicator request no page twice.
    private boolean loading;

    /**
     * Maps noteType to request flags: 0 sets the type filter, 1 sets no filter, and 2 sets the
     * catalog filter; any other value sends no request.
     */
    private void loadNotesByType(boolean isLoadMore) {
        if (noteType == 0) {
            requestNotes(isLoadMore, false, true);
        }
        if (noteType == 1) {
            requestNotes(isLoadMore, false, false);
        }
        if (noteType == 2) {
            requestNotes(isLoadMore, true, false);
        }
    }

    private void requestNotes(final boolean isLoadMore, final boolean hasCatalogFilter, final boolean hasTypeFilter) {
        if (isLoadMore) {
            // totalPage is the index of the last page. For example, totalCount 45 gives 44 / 20 =
            // 2, so pages 0 to 2 exist; totalCount 20 or less gives 0 and nothing more is
            // requested.
            int totalPage = (totalCount - 1) / 20;
            if (totalPage > 0 && pageIndex < totalPage) {
                // The next page is derived from how many notes are held rather than by
                // incrementing. For example, 40 loaded notes give page 2.
                pageIndex = (noteList.size()) / 20;
            } else {
                return;
            }
        }
        showLoading();
        // A non-load-more call is a first query: it takes the pageIndex set by the caller, and its
        // result replaces the list.
        final boolean firstQuery = !isLoadMore;
        NoteListRequest request = new NoteListRequest(catalogId, pageIndex, 20, firstQuery, hasCatalogFilter, hasTypeFilter);
        postAction(request, new RequestCallback<NoteWithCat>() {

            @Override
            public void onSuccess(NoteWithCat data) {
                if (data != null) {

                    if (!isLoadMore) {
                        questionIds = data.getQuestionIds();
                    }
                    // totalCount is refreshed on every page, so the paging bound follows the
                    // server's count.
                    totalCount = data.getTotalCount();
                    if (!isLoadMore)
                        noteList.clear();
                    noteList.addAll(data.getNoteLists());
                    renderNotes(data.getTotalQuestionCount());
                }
            }

            @Override
            public void onFail(RequestError exception) {
                // The fail panel appears only when nothing is on screen; a failed load-more keeps
                // the list and only shows the message.
                if (noteList == null || noteList.size() <= 0) {
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
                hideLoading();
                MyNoteActivity.this.showMessage(exception.getMessage());
            }
        });
    }

    private void showLoading() {
        setRefreshing(true);
    }

    private void hideLoading() {
        setRefreshing(false);
    }

    private void setRefreshing(final boolean isRefresh) {
        loading = isRefresh;
        // The indicator change is posted with a 50 ms delay, while the loading flag changes at
        // once.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(isRefresh);
            }
        }, 50);
    }

    private MyNoteSelectionCondition loadSavedCondition() {
        int userId = AssistModule.INSTANCE.getUserState().getUserId();
        // The condition is stored per account and user, in a cache built on the application
        // context.
        String key = "MY_NOTE_SELECTION_CONDITION" + AssistModule.INSTANCE.getUserState().getAccountId() + "_" + userId;
        ObjectCache<String, MyNoteSelectionCondition> cache =
                new ObjectCache<String, MyNoteSelectionCondition>(
                        AppContextHolder.getContext(),
                        "MY_NOTE_SELECTION_CONDITION",
                        MyNoteSelectionCondition.class);
        return cache.get(key);
    }

    /**
     * After a note is edited, clears sticky events and reloads the first page so that the edit is
     * shown.
     */
    @ReceiveEvents(name = "EDIT_MY_NOTE_SUCCESS")
    private void refreshMyNoteList() {
        EventBus.clearSticky(new String[]{});
        onRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_note;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        filterButton = findView(R.id.btn_filter);
        backButton = findView(R.id.btn_back);
        headerTitle = findView(R.id.tv_header_title);
        networkFailLayout = findView(R.id.rl_network_connet_fail);
        loadingProgress = findView(R.id.pb_loading);
        loadFailLayout = findView(R.id.rl_load_fail);
        conditionLayout = findView(R.id.rl_select_condition);
        noteTypeText = findView(R.id.tv_note_type);
        firstCatalogText = findView(R.id.tv_first_node_catalog_name);
        secondCatalogText = findView(R.id.tv_second_node_catalog_name);
        recyclerView = findView(R.id.my_recycler_view);
        refreshLayout = findView(R.id.srl_my_note);
        emptyLayout = findView(R.id.rl_no_my_note);
        headerLine = findView(R.id.v_note_header_line);
        // Every view field is bound before super.initViews and before listeners and loading use
        // it.
        super.initViews(savedInstanceState);
        bindListeners();
        initContent();
    }

    /**
     * Pull-to-refresh and events both land here; it resets paging to page 0 but does not reload
     * catalogs.
     */
    @Override
    public void onRefresh() {

        if (!CommonUtils.isNetworkConnected(this)) {
            hideLoading();
            showMessage(getString(R.string.network_connet_fail));
            return;
        }
        networkFailLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        pageIndex = 0;
        loadNotesByType(false);
    }

    /**
     * The two failure panels share one retry that reloads both the notes and the catalog names.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.rl_network_connet_fail:
            case R.id.rl_load_fail:
                if (CommonUtils.isNetworkConnected(this)) {
                    networkFailLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.GONE);
                    loadNotesByType(false);
                    loadCatalogs(false);
                } else {
                    showMessage(getString(R.string.network_connet_fail));
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_filter:
                showFilterDialog();
                break;
            default:
                break;
        }
    }
}
