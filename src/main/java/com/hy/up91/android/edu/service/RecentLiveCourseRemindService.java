/*
 * Shows one reminder notification for a live lesson whose id arrives in the start intent, then
 * stops. onStartCommand passes the id to remind only when it is a non-empty string of digits.
 * remind looks up the lesson's begin time in the locally stored live schedules, makes sure the
 * notification channel exists, and posts a notification that opens the app's launch screen.
 * Binding is not supported.
 */
package com.hy.up91.android.edu.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.nd.android.lesson.model.LiveCourseSchedules;

import java.util.List;

/**
 * Started by the alarm set five minutes before a live lesson: shows the reminder notification of
 * that live (extra "RECENT_LIVE_COURSE_REMIND" holds the live id), then stops.
 */
public class RecentLiveCourseRemindService extends Service {

    public static final String EXTRA_LIVE_ID = "RECENT_LIVE_COURSE_REMIND";
    private static final String CHANNEL_ID = "live_remind";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String liveId = intent == null ? null : intent.getStringExtra(EXTRA_LIVE_ID);
        // isDigitsOnly turns away values such as "-5" or " 5", so parseInt only sees plain digits.
        if (!TextUtils.isEmpty(liveId) && TextUtils.isDigitsOnly(liveId)) {
            remind(Integer.parseInt(liveId));
        }
        // stopSelf(startId) stops the service only if no later start has arrived, so a reminder
        // started in the meantime still runs.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void remind(int liveId) {
        String beginTime = null;
        // The first schedule whose live id matches gives the begin time. With no match the text
        // falls back to the wording without a time.
        List<LiveCourseSchedules> schedules = new Select().from(LiveCourseSchedules.class).execute();
        if (schedules != null) {
            for (LiveCourseSchedules schedule : schedules) {
                if (schedule.getLiveId() == liveId) {
                    beginTime = schedule.getBeginTime();
                    break;
                }
            }
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "直播提醒",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Using the live id as the request code gives each live its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes a matching one.
        PendingIntent content = open == null ? null
                : PendingIntent.getActivity(this, liveId, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String text = beginTime == null ? "你预约的直播课即将开始" : "你预约的直播课将于 " + beginTime + " 开始";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle("直播提醒")
                .setContentText(text)
                .setAutoCancel(true);
        if (content != null) {
            builder.setContentIntent(content);
        }
        // Posting under the live id makes a second reminder for the same live replace the first
        // instead of adding another.
        manager.notify(liveId, builder.build());
    }
}
