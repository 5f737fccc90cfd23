// Stand-in for the download SDK's manager: where files go, and the downloads that run.
package com.nd.hy.android.download.core;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.platform.course.view.CoursePlatform;

import java.io.File;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();
    private static Context sContext;

    private volatile String downloadPath;

    public static synchronized void init(Context context, String downloadPath) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        INSTANCE.setDownloadPath(downloadPath);
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** @throws IllegalStateException before {@link #init} gave a path */
    public String getDownloadPath() {
        if (downloadPath == null) {
            throw new IllegalStateException("DownloadManager not initialised");
        }
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        if (downloadPath != null) {
            new File(downloadPath).mkdirs();
        }
    }

    /** True once a download path is set. */
    public boolean isInited() {
        return downloadPath != null;
    }

    /** Pauses every waiting or running download. */
    public void stopAll() {
        DownloadTaskManager.getInstance().pauseAll();
    }

    /** The context given to {@link #init}, else the app's. */
    public static Context context() {
        if (sContext != null) {
            return sContext;
        }
        Context context = CoursePlatform.getContext();
        return context != null ? context : AppContextHolder.getContext();
    }
}
