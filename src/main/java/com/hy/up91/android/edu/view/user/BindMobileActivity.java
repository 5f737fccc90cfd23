/*
 * Checks the typed mobile number and passes it on to BindMobileVerifyActivity, finishing itself so
 * that going back skips this page. The "is_rebind" extra only chooses the title.
 */
package com.hy.up91.android.edu.view.user;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.up591.android.R;
import com.up91.android.exercise.util.StringChecker;

/**
 * The mobile number to bind ("is_rebind": another one is bound already); its code follows on
 * BindMobileVerifyActivity.
 */
public class BindMobileActivity extends EduBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_page_title)).setText(getIntent().getBooleanExtra("is_rebind", false)
                ? R.string.bind_mobile_rebind_title : R.string.bind_mobile_title);
        findView(R.id.tv_page_back).setOnClickListener(v -> finish());
        findView(R.id.btn_bind_mobile_next).setOnClickListener(v -> {
            // Whitespace at either end is trimmed before the number is checked.
            String mobile = ((EditText) findView(R.id.et_bind_mobile)).getText().toString().trim();
            if (StringChecker.isMobileNumber(mobile)) {
                BindMobileVerifyActivity.start(this, mobile);
                // Finishing here means going back from the verify page does not return to this
                // page.
                finish();
            } else {
                showToast(R.string.bind_mobile_wrong_number);
            }
        });
    }
}
