/*
 * Hosts the offline screen: a two-page pager of downloaded courses and papers, switched by a
 * radio-button tab bar, with a storage bar below. Tabs and pages follow each other through
 * onCheckedChanged and onPageSelected. initViews makes sure DownloadManager has a download path.
 * On each resume the bar is recomputed on an IO thread and drawn on the main thread.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.view.adapter.TabPagerAdapter;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.hy.up91.android.edu.view.base.FragmentFactory;
import com.hy.up91.android.edu.view.fragment.OfflinePaperFragment;
import com.nd.android.lesson.download.DownloadPosition;
import com.nd.android.lesson.util.DownloadPathUtil;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.code.CodeUtils;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.util.FileSizeUtil;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.StoreUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.up591.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class OfflineActivity extends AssistActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private ImageView backButton;
    private RelativeLayout tabLayout;
    private ProgressBar storageProgress;
    private String downloadPath = null;
    private TextView storageInfoText;
    private DownloadPosition downloadPosition;
    private long cacheSize;
    private String storageInfo;
    private int storagePercent;
    /**
     * Filled from the extra of the same key that start() puts, and it selects the paper page at
     * setup.
     */
    @Restore("IS_PAPER")
    private boolean isPaper;

    /**
     * Opens this screen; isPaper true opens on the paper tab.
     */
    public static void start(Context context,boolean isPaper) {
        Intent intent = new Intent(context, OfflineActivity.class);
        intent.putExtra("IS_PAPER", isPaper);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        bindViews();
        // The saved download position is looked up per account ID.
        final ObjectCache<String, DownloadPosition> downloadCache =
                new ObjectCache<String, DownloadPosition>(this, "DOWNLOAD_POSITION_CACHE", DownloadPosition.class);
        final String key = "DOWNLOAD_POSITION_CACHE_" + AssistModule.INSTANCE.getUserState().getAccountId();
        downloadPosition = downloadCache.get(key);
        // If reading the path throws, DownloadManager is set up with a hidden folder named from
        // the encoded package name under primary external storage. It then moves to the saved
        // position when that volume reports a nonzero size, or else to the second storage path
        // when there is more than one.
        try {
            downloadPath = DownloadManager.getInstance().getDownloadPath();
        } catch (RuntimeException e) {
            //先设默认地址；历史下载位置可用则用它，否则有外置卡时取外置卡位置
            DownloadManager.init(this, Environment.getExternalStorageDirectory().getPath() + File.separator + "." + CodeUtils.encode(this.getPackageName()));
            if (downloadPosition != null && StoreUtil.getTotalSize(downloadPosition.getPath()) > 0) {
                DownloadManager.getInstance().setDownloadPath(downloadPosition.getPath() + File.separator + "." + CodeUtils.encode(this.getPackageName()));
            } else {
                List<String> list = StoreUtil.getStoragePaths(this);
                if (list.size() > 1) {
                    DownloadManager.getInstance().setDownloadPath(list.get(1) + File.separator + "." + CodeUtils.encode(this.getPackageName()));
                }
            }
            downloadPath = DownloadManager.getInstance().getDownloadPath();
        }
    }

    private void bindViews() {
        backButton = findView(R.id.btn_back);
        backButton.setOnClickListener(this);
        tabGroup = findView(R.id.rg_header_tab);
        viewPager = findView(R.id.vp_classroom);
        tabLayout = findView(R.id.rl_rb);
        storageProgress = findView(R.id.pb_storage);
        storageInfoText = findView(R.id.tv_storage_info);
        tabGroup.setOnCheckedChangeListener(this);
        // Pages are set up before the page listener is attached, so the initial page selection
        // goes through setupPages alone.
        setupPages();
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, so downloads added or deleted elsewhere show when the user
        // returns.
        refreshStorageInfo();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_lesson == checkedId) {
            viewPager.setCurrentItem(0);
        } else if (R.id.rb_book == checkedId) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * The list always holds two pages here, so the tab strip is shown.
     */
    private void setupPages() {
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(FragmentFactory.create(MenuFragmentTag.OffLineCourseFragment, null));
        list.add(new OfflinePaperFragment());
        if (list.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);
        if (isPaper) {
            viewPager.setCurrentItem(1);
            tabGroup.check(R.id.rb_book);
        }
    }

    private void refreshStorageInfo() {
        // Runs on an IO thread because it walks download folders and queries volumes; the results
        // go through fields to the main-thread callback.
        Observable.defer(new Func0<Observable<Object>>() {
            @Override
            public Observable<Object> call() {
                downloadPath = DownloadManager.getInstance().getDownloadPath();
                // Strips the last path segment to get the volume folder. For example,
                // "/storage/sdcard1/.abc" becomes "/storage/sdcard1".
                String defaultPath = downloadPath.substring(0, downloadPath.lastIndexOf(File.separator));
                cacheSize = getCacheSize();
                // A volume reporting zero total size falls back to the second storage path if one
                // exists, otherwise to the first.
                if (StoreUtil.getTotalSize(defaultPath) == 0) {
                    List<String> list = StoreUtil.getStoragePaths(AppContextUtils.getContext());
                    if (list.size() > 1) {
                        defaultPath = list.get(1);
                    } else {
                        defaultPath = list.get(0);
                    }
                }
                storageInfo = StoreUtil.getAvalialeSizeFormat(defaultPath);
                long total = StoreUtil.getTotalSize(defaultPath);
                long availableSize = StoreUtil.getAvalialeSize(defaultPath);
                // The bar shows the percentage used. For example, a total of 64 with 16 available
                // gives (48 × 100) / 64 = 75; invalid sizes keep the previous value, which starts
                // at 0.
                if (total > 0 && availableSize <= total) {
                    storagePercent = (int) ((total - availableSize) * 100.0F / total);
                }
                // Emits one item only to trigger the main-thread update below.
                return Observable.just(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                storageProgress.setProgress(storagePercent);
                // The text shows the cache size only when there are cached downloads; both
                // variants include the free-space text.
                if (cacheSize <= 0) {
                    storageInfoText.setText(String.format(getString(R.string.no_cache_data), storageInfo));
                } else {
                    storageInfoText.setText(String.format(getString(R.string.has_cache_data),
                            StoreUtil.formatSize2Str(cacheSize), storageInfo));
                }
            }
        }, new Action1<Throwable>() {
            // An error leaves the storage bar and text as they were.
            @Override
            public void call(Throwable o) {
            }
        });
    }

    /**
     * Adds up the on-disk size of every path returned by DownloadPathUtil.getDownloadPaths(false).
     */
    private long getCacheSize() {
        long cacheSize = 0L;
        List<String> downloadPaths = DownloadPathUtil.getDownloadPaths(false);
        for (String path : downloadPaths) {
            cacheSize += FileSizeUtil.getFileSize(new File(path));
        }
        return cacheSize;
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_back == v.getId()) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab bar in step when the user swipes between the two pages.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                tabGroup.check(R.id.rb_lesson);
                break;
            case 1:
                tabGroup.check(R.id.rb_book);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
