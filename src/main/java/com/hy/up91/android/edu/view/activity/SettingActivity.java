/*
 * Sets up the settings page. It shows the version name, a live-course reminder switch stored in
 * SettingInfoCache under a per-user key, and a download position label that
 * DownloadPositionFragment can change.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hy.up91.android.edu.view.adapter.PositionAdapter;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.fragment.DownloadPositionFragment;
import com.nd.hy.android.commons.util.app.AppInfoUtils;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.AssistContext;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.cache.SettingInfoCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.util.StoreUtil;
import com.up591.android.R;

import java.util.List;

public class SettingActivity extends EduBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_page_title)).setText(R.string.setting_title);
        findView(R.id.tv_page_back).setOnClickListener(v -> finish());
        ((TextView) findView(R.id.tv_setting_version)).setText(getString(R.string.setting_version, AppInfoUtils.getVersionName(this)));
        // the key the home page reads the live-course reminder from; reminders are on until turned off
        final String key = "CACHE_IS_REMIDE_LIVE" + AssistModule.INSTANCE.getUserState().getUserId() + AssistContext.getInstance().getUserTag();
        SettingInfo info = SettingInfoCache.get(key);
        CompoundButton remind = findView(R.id.sw_setting_remind_live);
        // No saved info means reminders are on. The checked state is set before the listener is
        // attached, so showing it writes nothing.
        remind.setChecked(info == null || info.isRemind());
        remind.setOnCheckedChangeListener((button, checked) -> {
            // Re-reads the cached info on each toggle and creates it when absent, so only remind
            // is changed.
            SettingInfo saved = SettingInfoCache.get(key);
            saved = saved == null ? new SettingInfo() : saved;
            saved.remind = checked;
            SettingInfoCache.put(key, saved);
        });
        showDownloadPosition();
        findView(R.id.tv_setting_download_position).setOnClickListener(v -> {
            DownloadPositionFragment fragment = new DownloadPositionFragment();
            // The label is refreshed when the fragment reports a choice.
            fragment.setListener(this::showDownloadPosition);
            fragment.show(getSupportFragmentManager(), "download_position");
        });
    }

    // the storage that the download path in use lies on
    private void showDownloadPosition() {
        // Expects at least one storage path; index 0 is shown by default.
        List<String> paths = StoreUtil.getStoragePaths(this);
        // Index 1 is chosen only when a second storage exists, the download manager is ready and
        // its path starts with the second storage's path. With one storage, or a path on the
        // first, the index is 0.
        int i = paths.size() > 1 && DownloadManager.getInstance().isInited()
                && DownloadManager.getInstance().getDownloadPath().startsWith(paths.get(1)) ? 1 : 0;
        ((TextView) findView(R.id.tv_setting_download_position)).setText(getString(R.string.setting_download_position,
                PositionAdapter.name(this, i, paths.get(i))));
    }
}
