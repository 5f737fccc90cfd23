/*
 * Renders special groups as rows, each with a description and a nested two-column grid of that
 * group's options built by SimpleSpecialAdapter. The single SpecialSelectListener passed in is
 * shared by every nested adapter, so a pick in any group reaches the same callback.
 */
package com.hy.up91.android.edu.select.special

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.nd.hy.android.hermes.assist.view.adapter.BaseViewHolder
import com.up591.android.R

class SpecialGroupAdapter(private val context: Context?, private val groups: List<SpecialGroup>, private val specialSelectListener: SpecialSelectListener) : RecyclerView.Adapter<BaseViewHolder<SpecialGroup>>() {

    override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): BaseViewHolder<SpecialGroup> = GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_special_group_item, group, false))

    override fun getItemCount(): Int = groups.size

    override fun onBindViewHolder(holder: BaseViewHolder<SpecialGroup>, position: Int) {
        holder.populateView(groups[position], position)
    }

    inner class GroupViewHolder(view: View?) : BaseViewHolder<SpecialGroup>(view) {

        private lateinit var descView: TextView
        private lateinit var optionsView: RecyclerView

        override fun initView(v: View?) {
            descView = v!!.findViewById<TextView>(R.id.tv_desc)!!
            optionsView = v.findViewById<RecyclerView>(R.id.gv_options)!!
        }

        override fun populateView(data: SpecialGroup, position: Int) {
            descView.text = data.title
            val options = data.simpleSpecials
            // A new layout manager is made on each bind. Vertical scrolling is turned off so the
            // nested grid does not scroll on its own inside the outer list.
            optionsView.layoutManager = object : GridLayoutManager(optionsView.context, 2) {
                override fun canScrollVertically(): Boolean = false
            }
            // When a group has no simpleSpecials the adapter is set to null, which also clears the
            // options a recycled holder showed before.
            optionsView.adapter = options?.let { SimpleSpecialAdapter(optionsView.context, it, specialSelectListener) }
        }
    }

}
