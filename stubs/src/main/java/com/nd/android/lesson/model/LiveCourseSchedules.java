// Stand-in for the lesson SDK's live-course schedule record, stored locally per user (ActiveAndroid model).
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "LiveCourseSchedules")
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class LiveCourseSchedules extends Model {

    /** The user the schedule belongs to; the loaders select on this column. */
    @Column(name = "uid")
    private long uid;
    @Column(name = "liveId")
    private int liveId;
    /** Start time as the server sends it, e.g. "2024-05-01 19:30:00". */
    @Column(name = "beginTime")
    private String beginTime;
    @Column(name = "isSetAlarm")
    private boolean isSetAlarm;

    public int getLiveId() {
        return liveId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public boolean isSetAlarm() {
        return isSetAlarm;
    }

    public void setIsSetAlarm(boolean isSetAlarm) {
        this.isSetAlarm = isSetAlarm;
    }
}
