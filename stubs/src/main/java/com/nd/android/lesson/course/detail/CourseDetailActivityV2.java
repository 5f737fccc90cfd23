// Stand-in for the lesson SDK's course detail screen: shows the course it was opened for.
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.content.Intent;

import com.nd.android.lesson.view.StandInScreenActivity;

public class CourseDetailActivityV2 extends StandInScreenActivity {

    public static final String EXTRA_COURSE_ID = "course_id";
    public static final String EXTRA_TITLE = "title";

    public static void start(Context context, long courseId, String title) {
        Intent intent = new Intent(context, CourseDetailActivityV2.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_TITLE, title);
        open(context, intent);
    }
}
