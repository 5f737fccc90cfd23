/*
 * Displays the text passed in the "scan_text" extra. The back control closes the screen, and the
 * copy button puts the text on the clipboard and confirms with a toast.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.up591.android.R;

/**
 * Shows scanned text that is not a link, with a copy button.
 */
public class ShowScanTextActivity extends EduBaseActivity {

    /**
     * The extra key must match the one initData reads, or the screen opens with no text.
     */
    public static void start(Activity activity, String text) {
        activity.startActivity(new Intent(activity, ShowScanTextActivity.class).putExtra("scan_text", text));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_scan_text;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        final String text = getIntent().getStringExtra("scan_text");
        ((TextView) findView(R.id.tv_page_title)).setText(R.string.scan_text_title);
        ((TextView) findView(R.id.tv_scan_text)).setText(text);
        findView(R.id.tv_page_back).setOnClickListener(v -> finish());
        // The copy uses the text read once in initData, and it is labelled "scan_result" on the
        // clipboard.
        findView(R.id.btn_copy_scan_text).setOnClickListener(v -> {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("scan_result", text));
            showToast(R.string.scan_text_copied);
        });
    }
}
