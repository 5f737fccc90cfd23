// Stand-in for the lesson SDK's location request by course package.
package com.nd.android.lesson.service.api.request;

import com.nd.android.lesson.service.api.LessonDataApi;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.platform.course.data.protocol.CourseRestAdapter;

import java.util.List;

import rx.Observable;

public class LocationApi {

    public static Observable<BaseEntry<List<String>>> getLocations(long packageId) {
        return CourseRestAdapter.create(LessonDataApi.class).getLocationsOfPackage(packageId);
    }
}
