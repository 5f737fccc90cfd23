// Stand-in for the lesson SDK's preload command: fills local tables from the course server at start-up.
package com.nd.android.lesson.service.api.command;

import com.activeandroid.query.Select;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.service.api.LessonDataApi;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.platform.course.data.protocol.CourseRestAdapter;

import java.util.ArrayList;
import java.util.List;

public class PreloadRequest {

    /** Flag: the user's live-course schedules. */
    public static final int FLAG_LIVE_SCHEDULES = 1;

    /**
     * Blocking; call off the main thread. With {@link #FLAG_LIVE_SCHEDULES} the user's stored schedules are
     * replaced by the server's; a schedule whose start time is unchanged keeps its alarm flag.
     */
    public static void preload(int flags) {
        if ((flags & FLAG_LIVE_SCHEDULES) != 0) {
            preloadLiveSchedules();
        }
    }

    private static void preloadLiveSchedules() {
        long uid = CourseRestAdapter.currentUserId();
        BaseEntry<List<LiveCourseSchedules>> entry = CourseRestAdapter.create(LessonDataApi.class).getLiveSchedules();
        entry.throwRuntimeExceptionIfError();
        List<LiveCourseSchedules> fresh = entry.getData() != null ? entry.getData() : new ArrayList<LiveCourseSchedules>();
        List<LiveCourseSchedules> stored = new Select().from(LiveCourseSchedules.class).where("uid = ?", uid).execute();
        for (LiveCourseSchedules schedule : fresh) {
            for (LiveCourseSchedules old : stored) {
                if (old.getLiveId() == schedule.getLiveId() && old.getBeginTime() != null
                        && old.getBeginTime().equals(schedule.getBeginTime())) {
                    schedule.setIsSetAlarm(old.isSetAlarm());
                }
            }
        }
        for (LiveCourseSchedules old : stored) {
            old.delete();
        }
        for (LiveCourseSchedules schedule : fresh) {
            schedule.save();
        }
    }
}
