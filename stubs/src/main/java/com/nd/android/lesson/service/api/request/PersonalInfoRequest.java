// Stand-in for the lesson SDK's personal info request (as the login screen calls it).
package com.nd.android.lesson.service.api.request;

import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.LessonDataApi;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.platform.course.data.protocol.CourseRestAdapter;

import rx.Observable;

public class PersonalInfoRequest {

    public static Observable<BaseEntry<PersonalInfo>> getPersonalInfo() {
        return CourseRestAdapter.create(LessonDataApi.class).getPersonalInfo();
    }
}
