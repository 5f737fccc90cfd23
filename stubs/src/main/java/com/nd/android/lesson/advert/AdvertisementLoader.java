// Stand-in for the lesson SDK's advert loader: the advertisement of a position as the course server holds it.
package com.nd.android.lesson.advert;

import com.nd.android.lesson.service.api.LessonDataApi;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.platform.course.data.protocol.CourseRestAdapter;

import rx.Observable;

public class AdvertisementLoader {

    public static Observable<Advertisement> load(int position) {
        return CourseRestAdapter.create(LessonDataApi.class).getAdvertisement(position);
    }
}
