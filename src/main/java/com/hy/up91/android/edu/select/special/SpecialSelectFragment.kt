/*
 * Shows a full-screen dialog in which the user picks a special: a list of group types beside a
 * list of groups with their specials. Both adapters share the single specialGroups list, so each
 * change to it is followed by notifyDataSetChanged on each list. Groups are fetched when the
 * dialog opens and on pull-to-refresh, and the group that holds the current special is flagged and
 * scrolled to the top through StartLayoutManager. Tapping a type scrolls the groups list, and a
 * user scroll that settles recomputes the current group from the first visible item. Picking a new
 * special requests its course list and, only on success, stores it and closes the dialog.
 */
package com.hy.up91.android.edu.select.special

import android.content.Context
import android.content.DialogInterface
import android.graphics.PointF
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.hy.up91.android.edu.base.config.ApiPaths
import com.hy.up91.android.edu.select.SimpleSpecialManager
import com.hy.up91.android.edu.service.api.AppClient
import com.hy.up91.android.edu.service.model.Course
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog
import com.nd.hy.android.commons.bus.EventBus
import com.nd.hy.android.commons.ui.dialog.DialogUtils
import com.nd.hy.android.hermes.assist.GlobalVariable
import com.nd.hy.android.hermes.assist.util.CounselChatUtils
import com.nd.hy.android.hermes.assist.view.theme.ThemeUtils
import com.nd.hy.android.hermes.frame.HermesApp
import com.nd.hy.android.hermes.frame.base.AppContextUtil
import com.up591.android.R
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * <p>选择专业</p>
 */
class SpecialSelectFragment : EduBaseFragmentDialog(), SwipeRefreshLayout.OnRefreshListener, SpecialSelectListener, SpecialTypeAdapter.SpecialTypeListener {
    private lateinit var mRvSpecialType: RecyclerView
    private lateinit var mRvSpecial: RecyclerView
    private lateinit var mSrl: SwipeRefreshLayout
    private lateinit var mIvBack: ImageView
    private lateinit var mTvTitle: TextView
    private lateinit var manager: StartLayoutManager
    /**
     * True from onTypeSelected until the next idle or drag event, so the idle handler leaves the
     * group flags alone after a scroll the code started.
     */
    private var isSmoothScrolling: Boolean = false

    /**
     * One list instance is handed to both adapters, so it is cleared and refilled in place rather
     * than replaced.
     */
    private val specialGroups = mutableListOf<SpecialGroup>()
    private var selectedIndex: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Transparent_full_screen)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_special_select
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initViews()
        loadSpecialGroups()
    }

    override fun getAnimStyle(): Int {
        return R.style.DialogAnimFromLeft
    }

    private fun initViews() {
        mTvTitle = getViewById(R.id.tv_header_title)
        mTvTitle.setText(getString(R.string.select_exam_subject))
        mRvSpecialType = getViewById(R.id.rv_special_type)
        if (ThemeUtils.isDayMode()) {
            mRvSpecialType.setBackgroundColor(AppContextUtil.getColor(R.color.color_f5f8fb))
        } else {
            mRvSpecialType.setBackgroundColor(AppContextUtil.getColor(R.color.color_1c272f))
        }
        mRvSpecial = getViewById(R.id.rv_special)
        mSrl = getViewById(R.id.swipe_refresh_widget)
        mSrl.setColorSchemeResources(ThemeUtils.getAttrResId(R.attr.color_progress_bar_arrow))
        mSrl.setProgressBackgroundColorSchemeResource(ThemeUtils.getAttrResId(R.attr.color_common_bg))
        mIvBack = getViewById(R.id.btn_back)
        mIvBack.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // With no current special the back button is hidden, because dismissing then quits the app
        // in onDismiss.
        if (SimpleSpecialManager.getCurrentSpecial() == null) {
            mIvBack.visibility = View.GONE
        }
        manager = StartLayoutManager(context)
        mRvSpecial.layoutManager = manager
        mRvSpecial.adapter = SpecialGroupAdapter(context, specialGroups, this)
        mRvSpecialType.layoutManager = LinearLayoutManager(context)
        mRvSpecialType.adapter = SpecialTypeAdapter(context, specialGroups, this)
        mSrl.setOnRefreshListener(this)

        mRvSpecial.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A drag by the user ends any scroll started by onTypeSelected, even one that never
                // moved because its group was already at the top.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isSmoothScrolling = false
                }

                // Only a scroll that settles after user input moves the current flag: if group 3
                // is at the top, only index 3 gets isCurrent and the type list redraws.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isSmoothScrolling) {
                        isSmoothScrolling = false
                        return
                    }

                    val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()

                    specialGroups.forEachIndexed { index, group ->
                        group.isCurrent = index == firstVisibleItemPosition
                    }
                    mRvSpecialType.adapter.notifyDataSetChanged()
                }
            }
        })
    }

    private fun loadSpecialGroups() {
        showLoading(true)
        AppClient.javaNoVerApi
                .getSpecialGroups(ApiPaths.SPECIAL_GROUPS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ groups: List<SpecialGroup> ->
                    showLoading(false)
                    // An empty reply keeps the previous groups and shows an error, so the index
                    // lookup below never runs on an empty list.
                    if (groups.isEmpty()) {
                        showErrorMessage(getString(R.string.special_groups_empty))
                        return@subscribe
                    }
                    // 创建数据源
                    specialGroups.clear()
                    specialGroups.addAll(groups)
                    // 标记当前专业所在 group
                    val currentGroupIndex = findCurrentGroupIndex(specialGroups)
                    // The index is in range here because the list is non-empty and the lookup
                    // falls back to 0.
                    specialGroups[currentGroupIndex].isCurrent = true

                    mRvSpecial.adapter.notifyDataSetChanged()
                    mRvSpecialType.adapter.notifyDataSetChanged()
                    // Scrolls the current group to the top and sets isSmoothScrolling, so the idle
                    // event that ends this scroll keeps the flag set above.
                    onTypeSelected(currentGroupIndex)
                }, { throwable: Throwable ->
                    showLoading(false)
                    showErrorMessage(throwable.message)
                })
    }

    // Falls back to the first group when the current special is not found
    private fun findCurrentGroupIndex(specialGroups: List<SpecialGroup>): Int {
        // As a side effect this marks the matching special as current, then returns its group's
        // position; for example, a match in the third group returns 2. With no current special or
        // no match, nothing is marked.
        SimpleSpecialManager.getCurrentSpecial()?.let {
            var index = 0
            for (group in specialGroups) {
                for (special in group.simpleSpecials) {
                    if (special.id == it.id) {
                        special.isCurrentSpecial = true
                        return index
                    }
                }
                index++
            }
        }
        return 0
    }

    override fun onRefresh() {
        loadSpecialGroups()
    }

    fun showLoading(vis: Boolean) {
        // The change runs 50 ms later and only while the layout is shown, so a call made as the
        // dialog closes does nothing; posts run in call order, so true then false ends not
        // refreshing.
        mSrl.postDelayed({
            if (mSrl.isShown) {
                mSrl.isRefreshing = vis
            }
        }, 50)
    }

    override fun onTypeSelected(position: Int) {
        isSmoothScrolling = true
        // StartLayoutManager's override ignores the State argument, so a fresh empty one is
        // enough.
        manager.smoothScrollToPosition(mRvSpecial, RecyclerView.State(), position)
    }

    companion object {

        fun show(fragmentManager: FragmentManager) {
            DialogUtils.show(fragmentManager, DialogUtils.DialogBuilder { SpecialSelectFragment() }, "")
        }

    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Closing with no special chosen logs out of the chat SDK and quits the app; otherwise the
        // close event is posted before the normal dismiss runs.
        if (SimpleSpecialManager.getCurrentSpecial() == null) {
            CounselChatUtils.logoutXNSDK()
            HermesApp.exitApp()
        } else {
            EventBus.post("SPECIAL_SELECT_PAGE_CLOSE")
            super.onDismiss(dialog)
        }
    }

    override fun onSpecialSelected(simpleSpecial: SimpleSpecial) {
        // Tapping the special that is already current just closes the dialog, with no request.
        if (simpleSpecial.isCurrentSpecial) {
            dismissAllowingStateLoss()
            return
        }
        // The new special is highlighted at once, before the request, and selectSpecial moves the
        // highlight back if the request fails.
        markCurrentSpecial(simpleSpecial.id)
        selectSpecial(simpleSpecial)
    }

    private fun markCurrentSpecial(specialId: Int) {
        // Afterwards exactly the specials with the given id are marked, whatever the earlier flags
        // were.
        specialGroups.forEach {
            it.simpleSpecials.forEach { special ->
                special.isCurrentSpecial = specialId == special.id
            }
        }
        mRvSpecial.adapter.notifyDataSetChanged()
    }

    private fun selectSpecial(special: SimpleSpecial) {
        showLoading(true)
        service.courseService
                .getCourseList(special.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ courses: List<Course> ->
                    SimpleSpecialManager.setCurrentSpecial(special)
                    // The special is stored only after the course request succeeds; the dialog
                    // closes 300 ms later, so onDismiss then finds a current special.
                    mRvSpecial.postDelayed({
                        showLoading(false)
                        dismissAllowingStateLoss()
                    }, 300)
                }, { throwable: Throwable ->
                    showLoading(false)
                    showErrorMessage(throwable.message)
                    // On failure the highlight returns to the id held in GlobalVariable, and the
                    // stored current special is left unchanged.
                    markCurrentSpecial(GlobalVariable.getInstance().specialId)
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 自定义 LayoutManager 控制滚动效果
     */
    class StartLayoutManager(context: Context?) : LinearLayoutManager(context) {

        // 改变此系数可以控制滚动速度
        private var SPEED_FACTOR = 0.3f

        init {
            // The 0.3f start value is always replaced here by density times 0.1, e.g. 0.3 at
            // density 3.
            SPEED_FACTOR = AppContextUtil.getContext().resources.displayMetrics.density * 0.1f
        }

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {

                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    // Takes the direction from the outer LinearLayoutManager, so the scroller
                    // knows whether to move up or down.
                    return this@StartLayoutManager.computeScrollVectorForPosition(targetPosition)
                }

                //This returns the milliseconds it takes to scroll one pixel.
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // Dividing by density cancels the factor's density term: at density 3, 0.3 / 3
                    // gives 0.1 ms per pixel, so a 1200 px scroll takes about 120 ms when both
                    // densities match.
                    return SPEED_FACTOR / displayMetrics.density
                }

                override fun getVerticalSnapPreference(): Int {
                    // Aligns the target group with the top edge, the same position the idle
                    // handler reads back through findFirstVisibleItemPosition.
                    return LinearSmoothScroller.SNAP_TO_START
                }
            }
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }
    }

}
