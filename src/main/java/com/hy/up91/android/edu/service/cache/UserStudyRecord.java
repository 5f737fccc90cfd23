package com.hy.up91.android.edu.service.cache;

import com.hy.up91.android.edu.service.AppUserState;
import com.hy.up91.android.edu.service.model.Course;

/**
 * The course each user studies now, kept per user on the device.
 */
public final class UserStudyRecord {

    private static final String STORE = "USER_STUDY_RECORD";

    private UserStudyRecord() {
    }

    /** The signed-in user's current course, or null. */
    public static Course getCourse() {
        return LocalStore.get(STORE, key(AppUserState.currentUserId()), Course.class);
    }

    public static Course getCurrentCourse() {
        return getCourse();
    }

    /** Id of the signed-in user's current course; 0 when none is stored. */
    public static int getCurrentCourseId() {
        Course course = getCourse();
        return course == null ? 0 : course.getCourseId();
    }

    public static void saveCourse(int userId, Course course) {
        LocalStore.put(STORE, key(userId), course);
    }

    /** Forgets the signed-in user's current course. */
    public static void clearCache() {
        LocalStore.remove(STORE, key(AppUserState.currentUserId()));
    }

    private static String key(int userId) {
        return "COURSE_" + userId;
    }
}
