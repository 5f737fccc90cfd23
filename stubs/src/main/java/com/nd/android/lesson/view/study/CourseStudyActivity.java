// Stand-in for the lesson SDK's course study screen: shows the course it was opened for.
package com.nd.android.lesson.view.study;

import android.content.Context;
import android.content.Intent;

import com.nd.android.lesson.view.StandInScreenActivity;

public class CourseStudyActivity extends StandInScreenActivity {

    public static final String EXTRA_COURSE_ID = "course_id";
    public static final String EXTRA_FROM_DOWNLOAD = "from_download";

    public static void start(Context context, int courseId, boolean fromDownload) {
        Intent intent = new Intent(context, CourseStudyActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_FROM_DOWNLOAD, fromDownload);
        open(context, intent);
    }
}
