/*
 * Shows special groups as a list of checkable type tabs and paints the current group's row with a
 * day- or night-mode color. Tapping a tab reports its position to SpecialTypeListener. It then
 * moves the isCurrent flag to that group and rebinds the whole list so the backgrounds follow.
 */
package com.hy.up91.android.edu.select.special

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import com.nd.hy.android.hermes.assist.view.adapter.BaseViewHolder
import com.nd.hy.android.hermes.assist.view.theme.ThemeUtils
import com.nd.hy.android.hermes.frame.base.AppContextUtil
import com.up591.android.R

class SpecialTypeAdapter(private val context: Context?, private val groups: List<SpecialGroup>, val listener: SpecialTypeListener)
    : RecyclerView.Adapter<BaseViewHolder<SpecialGroup>>() {

    override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): BaseViewHolder<SpecialGroup> {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_item_special_type, group, false)
        return TypeViewHolder(view)
    }

    override fun getItemCount(): Int = groups.size

    override fun onBindViewHolder(holder: BaseViewHolder<SpecialGroup>?, position: Int) {
        holder?.populateView(groups[position], position)
    }

    inner class TypeViewHolder(itemView: View) : BaseViewHolder<SpecialGroup>(itemView) {
        private lateinit var checkBox: CheckBox
        override fun initView(v: View?) {
            checkBox = getViewById(v, R.id.cb_special_type)
        }

        override fun populateView(group: SpecialGroup?, position: Int) {
            checkBox.text = group?.title
            // isCurrent alone decides the checked state and the background. Both branches set the
            // color because rows are reused.
            checkBox.isChecked = group!!.isCurrent
            if (checkBox.isChecked) {
                if (ThemeUtils.isDayMode())
                    itemView.setBackgroundColor(AppContextUtil.getColor(R.color.primary_color))
                else
                    itemView.setBackgroundColor(AppContextUtil.getColor(R.color.dark_blue))
            } else {
                itemView.setBackgroundColor(AppContextUtil.getColor(R.color.tran))
            }

            checkBox.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Keeps the box checked, since a tap on a checked box would otherwise clear
                    // it.
                    checkBox.isChecked = true
                    // The listener runs before the flags move, so inside it the previous group is
                    // still current. For example, with A current among A, B and C, tapping C calls
                    // onTypeSelected(2), clears A, sets C, and the rebind paints only C.
                    listener.onTypeSelected(position)
                    groups.forEach { it.setCurrent(false) }
                    group.setCurrent(true)
                    notifyDataSetChanged()
                }

            })
        }

    }

    /**
     * Receives the index of the tapped type in the groups list.
     */
    interface SpecialTypeListener {
        fun onTypeSelected(index: Int)
    }
}
