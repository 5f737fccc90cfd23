// Stand-in for the lesson SDK's course list (names of the user's courses) cache, kept per signed-in user.
package com.nd.android.lesson.course.list;

import com.nd.android.lesson.course.StoredList;
import com.nd.hy.android.hermes.assist.UserStateManager;

import java.util.List;

public class CourseListCache {

    private static StoredList items() {
        return new StoredList("course_list" + UserStateManager.getInstance().getUserId());
    }

    public static String[] getCourses() {
        return items().get();
    }

    public static void saveCourses(List<String> items) {
        items().set(items);
    }
}
