/*
 * Declares backend calls that return Observables of BaseEntry. AppClient creates the
 * implementation from the same adapter as the blocking API, so the bearer header, snake_case JSON
 * and ApiException mapping apply alike. The request is made when the Observable is subscribed, not
 * when the method is called, and failures reach the subscriber's onError. The biz services unwrap
 * each BaseEntry with getDataOrError.
 */
package com.hy.up91.android.edu.service.api;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.base.config.ApiPaths;
import com.hy.up91.android.edu.model.ThirdLoginEntry;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.CoursePackage;
import com.hy.up91.android.edu.service.model.CourseSpecial;
import com.hy.up91.android.edu.service.model.Special;
import com.up91.android.exercise.service.model.paper.Papers;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * Calls of the app's backend as Observables.
 */
public interface AppRxApi {

    /**
     * page and size select one page of the course package tree, which answers with specials
     * holding course ids.
     */
    @GET(ApiPaths.COURSE_PACKAGE)
    Observable<BaseEntry<CoursePackage>> getCoursePackage(@Query("page") int page, @Query("size") int size);

    /**
     * The three values go out as query parameters; the answer is parsed into CourseSpecial, whose
     * courses list may carry prices and open status.
     */
    @GET(ApiPaths.SPECIAL)
    Observable<BaseEntry<CourseSpecial>> getCourseSpecial(@Path("packageId") int packageId,
                                                          @Query("with_courses") boolean withCourses,
                                                          @Query("with_status") boolean withStatus,
                                                          @Query("client_type") int clientType);

    /** Papers of a course; 0 in area, year and type and -1 in status mean "any". */
    @GET(ApiPaths.PAPERS)
    Observable<BaseEntry<Papers>> getPaperList(@Path("courseId") int courseId,
                                               @Query("area_id") int areaId,
                                               @Query("year") int year,
                                               @Query("paper_type") int paperType,
                                               @Query("page") int page,
                                               @Query("size") int size,
                                               @Query("with_user_status") boolean withUserStatus,
                                               @Query("status") int status);

    @GET(ApiPaths.SPECIALS)
    Observable<BaseEntry<List<Special>>> getSpecials(@Query("page") int page, @Query("size") int size);

    /**
     * CourseService stores this answer as the signed-in user's rows for the package before passing
     * it on.
     */
    @GET(ApiPaths.PACKAGE_COURSES)
    Observable<BaseEntry<List<Course>>> getPackageCourses(@Path("packageId") int packageId);

    @GET(ApiPaths.ACCOUNT_EXISTS)
    Observable<BaseEntry<Boolean>> checkAccountExists();

    /** Body field: platform. */
    @POST(ApiPaths.THIRD_LOGIN)
    Observable<BaseEntry<ThirdLoginEntry>> thirdLogin(@Body Map<String, Object> body);

    /**
     * The mobile number fills the {mobile} path segment, so Retrofit encodes it as a path value.
     */
    @GET(ApiPaths.MOBILE_REGISTERED)
    Observable<BaseEntry<Boolean>> isMobileRegistered(@Path("mobile") String mobile);
}
