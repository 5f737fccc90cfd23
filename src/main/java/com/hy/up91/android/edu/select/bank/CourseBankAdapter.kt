/*
 * Shows a list of courses as RecyclerView rows. Each holder fills in a title, a price or
 * open-status badge, and a highlight for the course whose id matches UserStudyRecord's current
 * course. A tap on a row passes that row's Course to the listener field.
 */
package com.hy.up91.android.edu.select.bank

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.hy.up91.android.edu.service.cache.UserStudyRecord
import com.hy.up91.android.edu.service.model.Course
import com.nd.hy.android.hermes.assist.util.CommonUtils
import com.nd.hy.android.hermes.assist.view.adapter.BaseViewHolder
import com.nd.hy.android.hermes.assist.view.theme.ThemeUtils
import com.nd.hy.android.hermes.frame.base.AppContextUtil
import com.up591.android.R

class CourseBankAdapter(private val context: Context?, private val courses: List<Course>) : RecyclerView.Adapter<BaseViewHolder<Course>>() {
    /**
     * Must be assigned before any row is tapped, because reading it while unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: BankSelectListener
    override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): BaseViewHolder<Course> {
        val inflater = LayoutInflater.from(context)
        return CourseViewHolder(inflater.inflate(R.layout.item_course_switcher_course, group, false))
    }

    override fun getItemCount(): Int {
        return courses.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Course>?, position: Int) {
        holder?.populateView(courses[position], position)
    }


    inner class CourseViewHolder(v: View?) : BaseViewHolder<Course>(v) {
        private lateinit var titleView: TextView
        private lateinit var statusView: TextView
        private lateinit var itemRootView: RelativeLayout
        private lateinit var backgroundView: View

        override fun initView(v: View?) {
            titleView = getViewById(v,R.id.tv_course_title)
            statusView = getViewById(v,R.id.tv_open_status)
            itemRootView = getViewById(v,R.id.rl_course_root)
            backgroundView = getViewById(v,R.id.v_background)
        }

        override fun populateView(course: Course, position: Int) {
            renderStatus(course)
            titleView.text = course.title
            // Both branches set the text color and the background visibility because holders are
            // reused. Leaving either unset would carry the previous row's highlight over.
            if (course.courseId.equals(UserStudyRecord.getCurrentCourseId())) {
                titleView.setTextColor(ThemeUtils.getAttrColor(R.attr.color_primary_color_dark_blue))
                backgroundView.visibility = View.VISIBLE
            } else {
                titleView.setTextColor(ThemeUtils.getAttrColor(R.attr.color_common_black87_text))
                backgroundView.visibility = View.GONE
            }

            // The click listener is replaced on every bind, so it captures the course shown now
            // and not the one a recycled holder held before.
            itemRootView.setOnClickListener {
                listener.onCourseSelected(course)
            }
        }

        private fun renderStatus(course: Course) {
            // A disPrice of zero or less hides the badge entirely. Otherwise statu picks the badge
            // text, color and background.
            if (course.disPrice > 0) {
                statusView.visibility = View.VISIBLE
                when (course.statu) {
                    // For example, disPrice 30.0 with statu 2 gives the rmb_month text with
                    // priceUnit, in orange on the not-opened background. statu 1 falls to the else
                    // branch and gives the bank_has_opened text on the opened background.
                    2, 3 -> {
                        statusView.text = AppContextUtil.getFormattedString(R.string.rmb_month,
                                CommonUtils.subZeroAndDot(course.disPrice.toString()), course.priceUnit)
                        statusView.setTextColor(ThemeUtils.getAttrColor(R.attr.price_orange))
                        statusView.setBackgroundResource(ThemeUtils.getAttrResourceId(R.attr.bg_coure_switcher_no_opened_selector))
                    }
                    else -> {
                        statusView.text = AppContextUtil.getString(R.string.bank_has_opened)
                        statusView.setTextColor(ThemeUtils.getAttrColor(R.attr.color_primary_color_dark_blue))
                        statusView.setBackgroundResource(ThemeUtils.getAttrResourceId(R.attr.bg_coure_switcher_has_opened_selector))
                    }
                }
                // bankType 1 replaces only the text with the dedicated-bank label. The color and
                // background chosen above stay, so a dedicated bank with statu 2 keeps the orange
                // price styling.
                if (course.bankType == 1) {
                    statusView.text = AppContextUtil.getString(R.string.dedicated_bank)
                }
            } else {
                statusView.visibility = View.GONE
            }
        }
    }
}
