// Stand-in for the lesson SDK's API client holder: the blocking and the Rx API on the course server.
package com.nd.android.lesson.service.api;

import com.nd.hy.android.platform.course.data.protocol.CourseRestAdapter;

public class AppClient {

    public static final AppClient INSTANCE = new AppClient();

    private AppClient() {
    }

    public LessonApi getApi() {
        return CourseRestAdapter.create(LessonApi.class);
    }

    public LessonRxApi getRxApi() {
        return CourseRestAdapter.create(LessonRxApi.class);
    }
}
