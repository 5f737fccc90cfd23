// Stand-in for the download SDK's task queue: runs stored download tasks one at a time over HTTP.
package com.nd.hy.android.download.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.data.protocol.CourseRestAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task's file is fetched from its URL (resolved against the course base URL) into the download path, named
 * after the task id and the URL's file name. With wifiOnly set, a task waits (STATUS_WAIT) unless the device
 * is on Wi-Fi; tasks resumed after a shutdown follow autoResumeWifiOnly instead. While backup-media execution
 * is off, added tasks are held and start when it is switched on again.
 */
public class DownloadTaskManager {

    private static final String TAG = "DownloadTaskManager";
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<Long> heldTasks = new ArrayList<Long>();
    private volatile boolean wifiOnly = true;
    private volatile boolean autoResumeWifiOnly = true;
    private volatile boolean executeBackupMedias = true;
    private volatile boolean paused;

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public void wifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public void autoResumeWifiOnly(boolean autoResumeWifiOnly) {
        this.autoResumeWifiOnly = autoResumeWifiOnly;
    }

    public void setIsExecuteBackupMedias(boolean execute) {
        List<Long> release = new ArrayList<Long>();
        synchronized (heldTasks) {
            executeBackupMedias = execute;
            if (execute) {
                release.addAll(heldTasks);
                heldTasks.clear();
            }
        }
        for (Long taskId : release) {
            addMediaDownloadTask(taskId);
        }
    }

    /** Queues a stored task. */
    public void addMediaDownloadTask(long taskId) {
        synchronized (heldTasks) {
            if (!executeBackupMedias) {
                heldTasks.add(taskId);
                return;
            }
        }
        paused = false;
        final long id = taskId;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runTask(id);
            }
        });
    }

    /** Stores a new task and queues it. */
    public DownloadTask addTask(DownloadTask task) {
        DownloadTask stored = DownloadTaskDao.insert(task);
        addMediaDownloadTask(stored.getTaskId());
        return stored;
    }

    void pauseAll() {
        paused = true;
        synchronized (heldTasks) {
            heldTasks.clear();
        }
        try {
            DownloadTaskDao.moveStatus(DownloadStatus.STATUS_WAIT, DownloadStatus.STATUS_PAUSE);
            DownloadTaskDao.moveStatus(DownloadStatus.STATUS_DOWNLOADING, DownloadStatus.STATUS_PAUSE);
        } catch (RuntimeException e) {
            Log.w(TAG, "pause: " + e.getMessage());
        }
    }

    private void runTask(long taskId) {
        DownloadTask task = DownloadTaskDao.get(taskId);
        if (task == null || paused || DownloadStatus.STATUS_COMPLETED.name().equals(task.getStatus())) {
            return;
        }
        boolean resumed = DownloadStatus.STATUS_PAUSE_FOR_SHUTDOWN.name().equals(task.getStatus());
        if ((resumed ? autoResumeWifiOnly : wifiOnly) && !isWifi(DownloadManager.context())) {
            DownloadTaskDao.updateStatus(taskId, DownloadStatus.STATUS_WAIT, null);
            return;
        }
        File target = targetFile(task);
        DownloadTaskDao.updateStatus(taskId, DownloadStatus.STATUS_DOWNLOADING, target.getPath());
        try {
            fetch(CourseRestAdapter.resolve(task.getUrl()), target);
            DownloadTaskDao.updateStatus(taskId, paused ? DownloadStatus.STATUS_PAUSE : DownloadStatus.STATUS_COMPLETED,
                    target.getPath());
        } catch (Exception e) {
            Log.w(TAG, "download " + task.getUrl() + " failed: " + e.getMessage());
            DownloadTaskDao.updateStatus(taskId, DownloadStatus.STATUS_ERROR, null);
        }
    }

    private File targetFile(DownloadTask task) {
        String dir;
        try {
            dir = DownloadManager.getInstance().getDownloadPath();
        } catch (IllegalStateException e) {
            dir = new File(DownloadManager.context().getFilesDir(), "downloads").getPath();
        }
        String url = task.getUrl() != null ? task.getUrl() : "";
        int q = url.indexOf('?');
        if (q >= 0) {
            url = url.substring(0, q);
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(dir, task.getTaskId() + "_" + (name.length() > 0 ? name : "file"));
        file.getParentFile().mkdirs();
        return file;
    }

    private void fetch(String url, File target) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IllegalStateException("HTTP " + code);
            }
            File partial = new File(target.getPath() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            if (!partial.renameTo(target)) {
                throw new IllegalStateException("cannot write " + target);
            }
        } finally {
            connection.disconnect();
        }
    }

    static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
