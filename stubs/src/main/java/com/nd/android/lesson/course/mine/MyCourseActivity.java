// Stand-in for the lesson SDK's "my courses" screen (tab 0 courses, tab 1 books).
package com.nd.android.lesson.course.mine;

import android.content.Context;
import android.content.Intent;

import com.nd.android.lesson.view.StandInScreenActivity;

public class MyCourseActivity extends StandInScreenActivity {

    public static final String EXTRA_TAB = "tab";

    public static void start(Context context) {
        startWithTab(context, 0);
    }

    public static void startWithTab(Context context, int tab) {
        Intent intent = new Intent(context, MyCourseActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        open(context, intent);
    }
}
