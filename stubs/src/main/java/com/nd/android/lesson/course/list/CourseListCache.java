// Stand-in for the lesson SDK's course list (names of the user's courses) cache.
package com.nd.android.lesson.course.list;

import com.nd.android.lesson.course.StoredList;

import java.util.List;

public class CourseListCache {

    private static final StoredList ITEMS = new StoredList("course_list");

    public static String[] getCourses() {
        return ITEMS.get();
    }

    public static void saveCourses(List<String> items) {
        ITEMS.set(items);
    }
}
