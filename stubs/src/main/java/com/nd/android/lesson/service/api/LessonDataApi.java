// Stand-in for the lesson SDK's data endpoints on the course server (profile, areas, locations, course list, ads, live schedules, resources).
package com.nd.android.lesson.service.api;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.Advertisement;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/** The signed-in user is named by the bearer token that every request carries. */
public interface LessonDataApi {

    @GET("/v1/users/me/personal-info")
    Observable<BaseEntry<PersonalInfo>> getPersonalInfo();

    @GET("/v1/areas")
    Observable<BaseEntry<List<String>>> getAreas(@Query("project_id") long projectId);

    @GET("/v1/locations")
    Observable<BaseEntry<List<String>>> getLocationsOfPackage(@Query("package_id") long packageId);

    @GET("/v1/locations")
    Observable<BaseEntry<List<String>>> getLocationsOfProject(@Query("project_id") long projectId);

    @GET("/v1/users/{uid}/course-list")
    Observable<BaseEntry<List<String>>> getCourseList(@Path("uid") long userId);

    @GET("/v1/advertisements")
    Observable<Advertisement> getAdvertisement(@Query("position") int position);

    @GET("/v1/users/me/live-schedules")
    BaseEntry<List<LiveCourseSchedules>> getLiveSchedules();

    @GET("/v1/resources/{resource_id}")
    BaseEntry<ResourceInfo> getResource(@Path("resource_id") long resourceId);

    /** A downloadable course resource as the server describes it. */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    class ResourceInfo {
        private long resourceId;
        /** A {@code ResourceType} name, e.g. VIDEO. */
        private String resourceType;
        private String title;
        /** Server-relative or absolute URL of the file. */
        private String url;

        public long getResourceId() {
            return resourceId;
        }

        public String getResourceType() {
            return resourceType;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
