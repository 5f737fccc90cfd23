/*
 * Singleton that reads the current course from UserStudyRecord and writes a new one there under
 * the current user id. After each write it calls every registered listener with the course, on the
 * caller's thread. The list is copy-on-write, so a listener may add or remove listeners during a
 * notification without disturbing the loop.
 */
package com.hy.up91.android.edu.select;

import com.hy.up91.android.edu.service.AppUserState;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The course the user studies now: stored as the user's study record and announced to the
 * listeners.
 */
public class CourseSelectManager {

    public static final CourseSelectManager instance = new CourseSelectManager();

    private final List<CourseSelectListener> listeners = new CopyOnWriteArrayList<CourseSelectListener>();

    private CourseSelectManager() {
    }

    public Course getCurrentCourse() {
        return UserStudyRecord.getCurrentCourse();
    }

    public void setCurrentCourse(Course course) {
        // A null course is ignored: nothing is stored and no listener is called.
        if (course == null) {
            return;
        }
        UserStudyRecord.saveCourse(AppUserState.currentUserId(), course);
        for (CourseSelectListener listener : listeners) {
            listener.onCourseSelected(course);
        }
    }

    public void addListener(CourseSelectListener listener) {
        // Duplicates are skipped, so a listener added twice is still called once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CourseSelectListener listener) {
        listeners.remove(listener);
    }
}
