/*
 * Lists the SimpleSpecial options of one group as checkboxes and checks the one flagged
 * isCurrentSpecial. Each change of a box is reported to the SpecialSelectListener given at
 * construction.
 */
package com.hy.up91.android.edu.select.special

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import com.nd.hy.android.hermes.assist.view.adapter.BaseViewHolder
import com.up591.android.R

class SimpleSpecialAdapter(private val context: Context, private val options: List<SimpleSpecial>, private val listener: SpecialSelectListener)
    : RecyclerView.Adapter<BaseViewHolder<SimpleSpecial>>() {

    override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): BaseViewHolder<SimpleSpecial> {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_special_option_item, group, false)
        return OptionViewHolder(view)
    }

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: BaseViewHolder<SimpleSpecial>?, position: Int) {
        holder?.populateView(options[position], position)
    }

    inner class OptionViewHolder(itemView: View) : BaseViewHolder<SimpleSpecial>(itemView) {
        private lateinit var checkBox: CheckBox

        override fun initView(v: View?) {
            // Throws if the view or its ctv_tag checkbox is missing.
            checkBox = v!!.findViewById<CheckBox>(R.id.ctv_tag)!!
        }

        override fun populateView(option: SimpleSpecial?, position: Int) {
            // A null option throws here, so the bound list must hold no nulls.
            checkBox.text = option!!.title
            checkBox.isChecked = option.isCurrentSpecial

            // A tap on an already checked box would uncheck it. This listener re-checks it and
            // still reports the option, so tapping the current option selects it again instead of
            // clearing it.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                // 选项不可被取消选中
                if (!isChecked)
                    checkBox.isChecked = true
                listener.onSpecialSelected(option)
            }
        }

    }
}
