// Stand-in for the lesson SDK's course list (names of the user's courses) cache.
package com.nd.android.lesson.course.list;

import com.google.gson.reflect.TypeToken;
import com.nd.android.lesson.course.LessonStore;

import java.util.List;

/** Kept in memory and in the SDK's preferences; null until a list has been stored. */
public class CourseListCache {

    private static final String KEY = "course_list";
    private static String[] sItems;
    private static boolean sLoaded;

    public static synchronized String[] getCourses() {
        if (!sLoaded) {
            List<String> stored = LessonStore.get(KEY, new TypeToken<List<String>>() {
            }.getType());
            sItems = stored != null ? stored.toArray(new String[0]) : null;
            sLoaded = true;
        }
        return sItems;
    }

    /** A null list clears the cache. */
    public static synchronized void saveCourses(List<String> items) {
        sItems = items != null ? items.toArray(new String[0]) : null;
        sLoaded = true;
        LessonStore.put(KEY, items);
    }
}
