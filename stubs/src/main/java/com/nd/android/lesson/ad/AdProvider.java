// Stand-in for the lesson SDK's advert provider: the advertisement of a position as the course server holds it.
package com.nd.android.lesson.ad;

import com.nd.android.lesson.service.api.LessonDataApi;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.platform.course.data.protocol.CourseRestAdapter;

import rx.Observable;

public class AdProvider {

    public static Observable<Advertisement> getAdvertisement(int position) {
        return CourseRestAdapter.create(LessonDataApi.class).getAdvertisement(position);
    }
}
