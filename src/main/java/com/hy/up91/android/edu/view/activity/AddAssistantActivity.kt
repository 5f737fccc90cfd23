/*
 * Shows an assistant's description and avatar, passed in by start as intent extras, with a back
 * button that closes the page.
 */
package com.hy.up91.android.edu.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.hy.up91.android.edu.model.AssisttantVo
import com.hy.up91.android.edu.view.base.EduBaseActivity
import com.up591.android.R

/**
 * The teaching assistant to add on WeChat: avatar and description.
 */
class AddAssistantActivity : EduBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_add_assistant

    override fun initData(savedInstanceState: Bundle?) {
        findView<TextView>(R.id.tv_page_title).setText(R.string.assistant_title)
        findView<View>(R.id.tv_page_back).setOnClickListener { finish() }
        // A missing extra gives null, which leaves the text view empty.
        findView<TextView>(R.id.tv_assistant_description).text = intent.getStringExtra("description")
        // Glide ties the load to this activity, so it stops when the activity is destroyed.
        Glide.with(this).load(intent.getStringExtra("avatar")).into(findView<ImageView>(R.id.iv_assistant_avatar))
    }

    companion object {
        /**
         * Does nothing when either argument is null; the extra keys here must match those that
         * initData reads.
         */
        fun start(context: Context?, assistant: AssisttantVo?) {
            if (context != null && assistant != null) {
                context.startActivity(Intent(context, AddAssistantActivity::class.java)
                        .putExtra("description", assistant.description).putExtra("avatar", assistant.avatar))
            }
        }
    }
}
