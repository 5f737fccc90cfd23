// Stand-in for the lesson SDK's API client as the profile screen calls it.
package com.nd.android.lesson.service.api.client;

import com.nd.android.lesson.service.api.LessonDataApi;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.platform.course.data.protocol.CourseRestAdapter;

import java.util.List;

import rx.Observable;

public class LessonApiClient {

    /** Exam areas of the project. */
    public static Observable<BaseEntry<List<String>>> getAreaList(long projectId) {
        return CourseRestAdapter.create(LessonDataApi.class).getAreas(projectId);
    }
}
