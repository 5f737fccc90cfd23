// Stand-in for the download SDK's resource manager: keeps downloaded course resources in step with the server.
package com.nd.hy.android.download.core;

import android.os.Environment;
import android.util.Log;

import com.nd.android.lesson.service.api.LessonDataApi;
import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.platform.course.data.protocol.CourseRestAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * syncResources (skipped off Wi-Fi when the config says so) asks the server for each resource; when the registered filter of its type accepts the file and the
 * stored copy is missing or came from another URL, the file is downloaded again.
 */
public class ResourceDownloadManager {

    private static final String TAG = "ResourceDownloadManager";
    private static final ResourceDownloadManager INSTANCE = new ResourceDownloadManager();

    private final Map<String, ResourceFilter> filters = new HashMap<String, ResourceFilter>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile ResourceDownloadConfig config;

    public static ResourceDownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerResourceFilter(String resourceType, ResourceFilter filter) {
        filters.put(resourceType, filter);
    }

    public void setConfig(ResourceDownloadConfig config) {
        this.config = config;
    }

    public ResourceDownloadConfig getConfig() {
        return config;
    }

    /** The download folder the config names on the primary storage, or null without a config. */
    public String getDefaultDownloadPath() {
        ResourceDownloadConfig c = config;
        if (c == null || c.getFolderName() == null) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "." + c.getFolderName();
    }

    /** Runs in the background; returns at once. */
    public void syncResources(List<Long> resourceIds) {
        if (resourceIds == null || resourceIds.isEmpty()) {
            return;
        }
        ResourceDownloadConfig c = config;
        if (c != null && c.isSyncOnWifiOnly() && !DownloadTaskManager.isWifi(DownloadManager.context())) {
            return;
        }
        final List<Long> ids = new ArrayList<Long>(resourceIds);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (Long id : ids) {
                    try {
                        syncResource(id);
                    } catch (RuntimeException e) {
                        Log.w(TAG, "sync of resource " + id + " failed: " + e.getMessage());
                    }
                }
            }
        });
    }

    private void syncResource(long resourceId) {
        BaseEntry<LessonDataApi.ResourceInfo> entry = CourseRestAdapter.create(LessonDataApi.class).getResource(resourceId);
        entry.throwRuntimeExceptionIfError();
        LessonDataApi.ResourceInfo info = entry.getData();
        if (info == null || info.getUrl() == null) {
            return;
        }
        ResourceFilter filter;
        synchronized (this) {
            filter = filters.get(info.getResourceType());
        }
        if (filter == null || !filter.accept(info.getUrl())) {
            return;
        }
        List<DownloadTask> stored = DownloadTaskDao.query("resourceId = ?", new Object[]{resourceId});
        String extraData = null;
        for (DownloadTask task : stored) {
            boolean present = task.getLocalPath() != null && new File(task.getLocalPath()).exists();
            if (info.getUrl().equals(task.getUrl()) && present) {
                return;
            }
            extraData = task.getExtraData();
            DownloadTaskDao.delete(task.getTaskId());
        }
        DownloadTaskManager.getInstance().addTask(new DownloadTask(resourceId, info.getResourceType(),
                info.getTitle(), info.getUrl(), extraData));
    }
}
