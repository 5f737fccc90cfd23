// Stand-in for the lesson SDK's request for the user's course list.
package com.nd.android.lesson.service.api.request;

import com.nd.android.lesson.service.api.LessonDataApi;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.platform.course.data.protocol.CourseRestAdapter;

import java.util.List;

import rx.Observable;

public class CourseListApi {

    public static Observable<BaseEntry<List<String>>> getCourseList(long userId) {
        return CourseRestAdapter.create(LessonDataApi.class).getCourseList(userId);
    }
}
