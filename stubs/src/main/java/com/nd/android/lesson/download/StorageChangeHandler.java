// Stand-in for the lesson SDK's storage change handler: moves downloads off a removed card.
package com.nd.android.lesson.download;

import android.content.Context;
import android.os.Environment;

import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.ResourceDownloadManager;

import java.io.File;

public class StorageChangeHandler {

    /**
     * @param removedPath the root of the storage that went away, or null when one was mounted. When the current
     *                    download path lies on the removed storage, downloads stop and the path moves back to
     *                    the primary storage.
     */
    public static void onStorageChanged(Context context, String removedPath) {
        DownloadManager manager = DownloadManager.getInstance();
        if (removedPath == null || !manager.isInited()) {
            return;
        }
        String current = manager.getDownloadPath();
        if (!current.startsWith(removedPath)) {
            return;
        }
        manager.stopAll();
        String fallback = ResourceDownloadManager.getInstance().getDefaultDownloadPath();
        if (fallback == null) {
            fallback = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + "." + context.getPackageName();
        }
        manager.setDownloadPath(fallback);
    }
}
