// Stand-in for the exercise SDK's session: the user and course that exercises run for.
package com.up91.android.exercise.view.common;

public class ExerciseSessionHelper {

    public static int userId;
    /** 0 means no course of its own: callers then use the user's current course. */
    public static int courseId;

    public static void initSession(int userId, int courseId) {
        ExerciseSessionHelper.userId = userId;
        ExerciseSessionHelper.courseId = courseId;
    }
}
