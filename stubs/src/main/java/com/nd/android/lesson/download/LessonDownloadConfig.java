// Stand-in for the lesson SDK's download settings handed to the download SDK.
package com.nd.android.lesson.download;

import com.nd.hy.android.download.core.ResourceDownloadConfig;

public class LessonDownloadConfig implements ResourceDownloadConfig {

    private final boolean syncOnWifiOnly;
    private final String folderName;

    public LessonDownloadConfig(boolean syncOnWifiOnly, String folderName) {
        this.syncOnWifiOnly = syncOnWifiOnly;
        this.folderName = folderName;
    }

    @Override
    public boolean isSyncOnWifiOnly() {
        return syncOnWifiOnly;
    }

    @Override
    public String getFolderName() {
        return folderName;
    }
}
