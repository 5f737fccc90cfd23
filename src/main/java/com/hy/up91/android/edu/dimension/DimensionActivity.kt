/*
 * Shows one labelled text field per dimension in the wrapper from the intent, each filled with the
 * user's current answers for that dimension. It saves the non-blank fields as the user's
 * dimensions. start() puts the wrapper and the edit flag into the intent that initData reads back.
 * Save posts an UpdatePersonalInfoAction. On success it shows a toast, posts DIMENSION_UPDATE on
 * the event bus and closes the page. On failure it only shows a toast and leaves the page open.
 */
package com.hy.up91.android.edu.dimension

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.hy.up91.android.edu.action.UpdatePersonalInfoAction
import com.hy.up91.android.edu.view.base.EduBaseActivity
import com.nd.android.lesson.model.DimensionWapper
import com.nd.hy.android.commons.bus.EventBus
import com.nd.hy.android.hermes.assist.AssistModule
import com.nd.hy.android.hermes.assist.data.UserDimension
import com.nd.hy.android.hermes.frame.action.RequestCallback
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil
import com.up591.android.R

/**
 * Each of the user's dimensions with a field for the answer, from the profile or (at most once a
 * day) from the home page. Saving stores the filled-in answers as the user's dimensions.
 */
class DimensionActivity : EduBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_dimension

    override fun initData(savedInstanceState: Bundle?) {
        val wrapper = intent.getSerializableExtra("dimension_wrapper") as DimensionWapper?
        val isEdit = intent.getBooleanExtra("is_edit", false)
        findView<TextView>(R.id.tv_page_title).setText(R.string.dimension_title)
        findView<View>(R.id.tv_page_back).setOnClickListener { finish() }
        val laterButton = findView<View>(R.id.btn_dimension_later)
        laterButton.setOnClickListener { finish() }
        // In edit mode the later button is hidden. Otherwise it is shown, and like the back button
        // it only closes the page without saving.
        laterButton.visibility = if (isEdit) View.GONE else View.VISIBLE
        if (!isEdit) {
            // The home page reads this time and asks again a day later.
            SharedPreferencesUtil(this).putLong("KEY_SHOW_TIME_" + AssistModule.INSTANCE.userState.userId,
                    System.currentTimeMillis())
        }
        val listLayout = findView<LinearLayout>(R.id.ll_dimension_list)
        // A null wrapper gives no rows at all, so Save then sends an empty answer list.
        val userDimensions = wrapper?.userDimensions ?: emptyList()
        // Keyed by dimension id. If the same id appears twice in dimensions, both rows are shown
        // but only the last field is saved. LinkedHashMap keeps the saved answers in display
        // order.
        val inputs = LinkedHashMap<Int, EditText>()
        for (dimension in wrapper?.dimensions ?: emptyList()) {
            // Several user answers with the same id are joined into one field. For example,
            // answers A and B for id 3 fill the field with "A、B", and saving sends that joined
            // text back as one answer. With no answer the field is empty and shows the hint.
            val chosen = userDimensions.filter { it.id == dimension.id }.joinToString("、") { it.desc ?: "" }
            val row = TextView(this)
            row.text = dimension.desc
            listLayout.addView(row)
            val input = EditText(this)
            input.setHint(R.string.dimension_not_filled)
            input.setText(chosen)
            listLayout.addView(input)
            inputs[dimension.id] = input
        }
        findView<View>(R.id.btn_dimension_save).setOnClickListener {
            // Blank fields are left out rather than sent empty, and the text is trimmed, so "  x "
            // is saved as "x".
            val answers = inputs.filter { it.value.text.isNotBlank() }
                    .map { UserDimension().apply { id = it.key; desc = it.value.text.toString().trim() } }
            postAction(UpdatePersonalInfoAction(answers), object : RequestCallback<Boolean> {
                override fun onSuccess(data: Boolean?) {
                    showToast(R.string.modify_success)
                    EventBus.post("DIMENSION_UPDATE")
                    finish()
                }

                override fun onFail(error: RequestCallback.RequestError?) {
                    showToast(R.string.modify_fail)
                }
            })
        }
    }

    companion object {
        fun start(context: Context?, wrapper: DimensionWapper?, isEdit: Boolean) {
            context?.startActivity(Intent(context, DimensionActivity::class.java)
                    .putExtra("dimension_wrapper", wrapper).putExtra("is_edit", isEdit))
        }
    }
}
