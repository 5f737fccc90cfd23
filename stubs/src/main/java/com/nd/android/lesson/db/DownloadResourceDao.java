// Stand-in for the lesson SDK's downloaded-resource DAO (reads the download SDK's task table).
package com.nd.android.lesson.db;

import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class DownloadResourceDao {

    /** Ids of the resources whose download has completed, each once. */
    public static List<Long> getDownloadedIds() {
        List<Long> ids = new ArrayList<Long>();
        for (DownloadTask task : DownloadTaskDao.query("status = ?", new Object[]{DownloadStatus.STATUS_COMPLETED.name()})) {
            if (!ids.contains(task.getResourceId())) {
                ids.add(task.getResourceId());
            }
        }
        return ids;
    }
}
