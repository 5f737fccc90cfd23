// Stand-in for the download SDK's task states (stored by name in the task table's status column).
package com.nd.hy.android.download.core.data.model;

public enum DownloadStatus {
    STATUS_WAIT,
    STATUS_DOWNLOADING,
    STATUS_PAUSE,
    /** Was running when the app went down; resumed on the next start. */
    STATUS_PAUSE_FOR_SHUTDOWN,
    STATUS_COMPLETED,
    STATUS_ERROR
}
