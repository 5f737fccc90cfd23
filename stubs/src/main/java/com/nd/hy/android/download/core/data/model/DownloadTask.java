// Stand-in for the download SDK's task record (one row of the download task table).
package com.nd.hy.android.download.core.data.model;

public class DownloadTask {

    private long taskId;
    private long resourceId;
    private String resourceType;
    private String title;
    /** Server-relative or absolute URL of the file. */
    private String url;
    /** Where the file is (or will be) stored. */
    private String localPath;
    /** A {@link DownloadStatus} name. */
    private String status;
    /** Free text of the caller; the app stores "userId_..." here. */
    private String extraData;

    public DownloadTask(long resourceId, String resourceType, String title, String url, String extraData) {
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.title = title;
        this.url = url;
        this.extraData = extraData;
        this.status = DownloadStatus.STATUS_WAIT.name();
    }

    /** A task as stored in the task table. */
    public DownloadTask(long taskId, long resourceId, String resourceType, String title, String url,
                        String localPath, String status, String extraData) {
        this(resourceId, resourceType, title, url, extraData);
        this.taskId = taskId;
        this.localPath = localPath;
        this.status = status;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getStatus() {
        return status;
    }

    public String getExtraData() {
        return extraData;
    }
}
