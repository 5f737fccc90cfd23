/*
 * Declares the blocking backend calls that AppClient turns into an implementation. Each method
 * runs the request on the calling thread and returns the parsed BaseEntry wrapper. On an HTTP or
 * network failure it throws the ApiException that the client's error handler builds. Paths come
 * from ApiPaths constants; @Path values fill placeholders in them and @Query values become query
 * parameters.
 */
package com.hy.up91.android.edu.service.api;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.base.config.ApiPaths;
import com.hy.up91.android.edu.model.AssisttantVo;
import com.hy.up91.android.edu.service.model.module.ServerTime;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.nd.android.lesson.model.PersonalInfo;

import java.util.ArrayList;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Blocking calls of the app's backend (run them off the main thread).
 */
public interface AppApi {

    @GET(ApiPaths.SERVER_TIME)
    BaseEntry<ServerTime> getServerTime();

    @GET(ApiPaths.PERSONAL_INFO)
    BaseEntry<PersonalInfo> getPersonalInfo();

    /** Body fields: nick_name, real_name, qq, email, mobile, city, province, sex, exam_type. */
    @PUT(ApiPaths.PERSONAL_INFO)
    BaseEntry<Boolean> updatePersonalInfo(@Body Map<String, Object> info);

    /** Stores the picture and answers with the URL it is served under. */
    @Multipart
    @POST(ApiPaths.AVATAR)
    BaseEntry<String> uploadAvatar(@Part("file") TypedFile file);

    /**
     * Notes of one course, paged by page and size within catalog_id. The three flags go out as
     * true or false query values.
     */
    @GET(ApiPaths.NOTES)
    BaseEntry<NoteWithCat> getNotes(@Path("courseId") int courseId,
                                    @Query("catalog_id") int catalogId,
                                    @Query("page") int page,
                                    @Query("size") int size,
                                    @Query("first_query") boolean firstQuery,
                                    @Query("catalog_filter") boolean catalogFilter,
                                    @Query("type_filter") boolean typeFilter);

    /**
     * The simulated exams of one course come back as a whole list, with no paging parameters.
     */
    @GET(ApiPaths.SIMULATES)
    BaseEntry<ArrayList<Simulate>> getSimulates(@Path("courseId") int courseId);

    /** Body field: course_id. */
    @POST(ApiPaths.LATEST_COURSE)
    BaseEntry<Boolean> reportLatestCourse(@Body Map<String, Object> body);

    @GET(ApiPaths.SPECIAL_ASSISTANT)
    BaseEntry<AssisttantVo> getSpecialAssistant(@Path("packageId") int packageId);
}
