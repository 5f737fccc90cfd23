// Stand-in for the download SDK's task DAO: the task table in the SDK's own SQLite database.
package com.nd.hy.android.download.core.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns: taskId, resourceId, resourceType, title, url, localPath, status, extraData. {@link #query} takes a
 * WHERE clause over these columns; values given in args are bound to its '?' placeholders.
 */
public class DownloadTaskDao {

    private static final String TABLE = "download_task";
    private static Helper sHelper;

    private static synchronized SQLiteDatabase db() {
        if (sHelper == null) {
            sHelper = new Helper(DownloadManager.context());
        }
        return sHelper.getWritableDatabase();
    }

    public static List<DownloadTask> query(String selection, Object[] args) {
        String[] selectionArgs = null;
        if (args != null && args.length > 0) {
            selectionArgs = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                selectionArgs[i] = String.valueOf(args[i]);
            }
        }
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        Cursor cursor = db().query(TABLE, null, selection, selectionArgs, null, null, "taskId");
        try {
            while (cursor.moveToNext()) {
                tasks.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return tasks;
    }

    public static DownloadTask get(long taskId) {
        List<DownloadTask> tasks = query("taskId = ?", new Object[]{taskId});
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /** Stores a new task and returns it with its id. */
    public static DownloadTask insert(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("resourceId", task.getResourceId());
        values.put("resourceType", task.getResourceType());
        values.put("title", task.getTitle());
        values.put("url", task.getUrl());
        values.put("localPath", task.getLocalPath());
        values.put("status", task.getStatus() != null ? task.getStatus() : DownloadStatus.STATUS_WAIT.name());
        values.put("extraData", task.getExtraData());
        long id = db().insert(TABLE, null, values);
        return get(id);
    }

    public static void updateStatus(long taskId, DownloadStatus status, String localPath) {
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        if (localPath != null) {
            values.put("localPath", localPath);
        }
        db().update(TABLE, values, "taskId = ?", new String[]{String.valueOf(taskId)});
    }

    /** Marks every task in one state as another, e.g. running ones as paused for shutdown. */
    public static int moveStatus(DownloadStatus from, DownloadStatus to) {
        ContentValues values = new ContentValues();
        values.put("status", to.name());
        return db().update(TABLE, values, "status = ?", new String[]{from.name()});
    }

    public static void delete(long taskId) {
        db().delete(TABLE, "taskId = ?", new String[]{String.valueOf(taskId)});
    }

    private static DownloadTask read(Cursor c) {
        return new DownloadTask(c.getLong(c.getColumnIndexOrThrow("taskId")),
                c.getLong(c.getColumnIndexOrThrow("resourceId")),
                c.getString(c.getColumnIndexOrThrow("resourceType")),
                c.getString(c.getColumnIndexOrThrow("title")),
                c.getString(c.getColumnIndexOrThrow("url")),
                c.getString(c.getColumnIndexOrThrow("localPath")),
                c.getString(c.getColumnIndexOrThrow("status")),
                c.getString(c.getColumnIndexOrThrow("extraData")));
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "hy_download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (taskId INTEGER PRIMARY KEY AUTOINCREMENT, resourceId INTEGER,"
                    + " resourceType TEXT, title TEXT, url TEXT, localPath TEXT, status TEXT, extraData TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
