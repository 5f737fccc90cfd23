// Stand-in for the lesson SDK's download start-up.
package com.nd.android.lesson.download;

import android.os.Environment;

import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.ResourceDownloadManager;
import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadStatus;

import java.io.File;

public class LessonDownloadInitializer {

    /**
     * Gives the download manager its default path when none is set, and marks the downloads that were running
     * when the app last went down as paused for shutdown, so the home screen can queue them again.
     */
    public static void init() {
        if (!DownloadManager.getInstance().isInited()) {
            String path = ResourceDownloadManager.getInstance().getDefaultDownloadPath();
            if (path == null) {
                path = Environment.getExternalStorageDirectory().getPath() + File.separator
                        + "." + DownloadManager.context().getPackageName();
            }
            DownloadManager.init(DownloadManager.context(), path);
        }
        DownloadTaskDao.moveStatus(DownloadStatus.STATUS_DOWNLOADING, DownloadStatus.STATUS_PAUSE_FOR_SHUTDOWN);
    }
}
