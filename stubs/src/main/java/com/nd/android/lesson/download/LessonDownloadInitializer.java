// Stand-in for the lesson SDK's download start-up.
package com.nd.android.lesson.download;

import android.os.Environment;

import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.util.code.CodeUtils;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.ResourceDownloadManager;
import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.StoreUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.io.File;

public class LessonDownloadInitializer {

    /**
     * Gives the download manager the path on the storage the user chose, else its default path, when none is set, and
     * marks the downloads that were running when the app last went down as paused for shutdown, so the home screen can
     * queue them again.
     */
    public static void init() {
        if (!DownloadManager.getInstance().isInited()) {
            String path = ResourceDownloadManager.getInstance().getDefaultDownloadPath();
            // the storage the user chose (PositionAdapter) while it is there
            DownloadPosition position = new ObjectCache<String, DownloadPosition>(AppContextHolder.getContext(), "DOWNLOAD_POSITION_CACHE",
                    DownloadPosition.class).get("DOWNLOAD_POSITION_CACHE_" + AssistModule.INSTANCE.getUserState().getAccountId());
            if (position != null && StoreUtil.getTotalSize(position.getPath()) > 0) {
                path = position.getPath() + File.separator + "." + CodeUtils.encode(DownloadManager.context().getPackageName());
            }
            if (path == null) {
                path = Environment.getExternalStorageDirectory().getPath() + File.separator
                        + "." + DownloadManager.context().getPackageName();
            }
            DownloadManager.init(DownloadManager.context(), path);
        }
        DownloadTaskDao.moveStatus(DownloadStatus.STATUS_DOWNLOADING, DownloadStatus.STATUS_PAUSE_FOR_SHUTDOWN);
    }
}
