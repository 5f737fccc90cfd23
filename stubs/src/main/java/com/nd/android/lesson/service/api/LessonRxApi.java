// Stand-in for the lesson SDK's Rx API on the course server (course state of the signed-in user).
package com.nd.android.lesson.service.api;

import retrofit.http.GET;
import retrofit.http.Path;
import rx.Observable;

public interface LessonRxApi {

    /** True when the course is open to the user (bought or free). */
    @GET("/v1/courses/{course_id}/opened")
    Observable<Boolean> isCourseOpened(@Path("course_id") long courseId);

    /** True when the user has joined (started studying) the course. */
    @GET("/v1/courses/{course_id}/joined")
    Observable<Boolean> checkCourseJoined(@Path("course_id") long courseId);
}
