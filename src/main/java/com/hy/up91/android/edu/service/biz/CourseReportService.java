package com.hy.up91.android.edu.service.biz;

import com.hy.up91.android.edu.service.api.AppClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the backend which course the user studies last.
 */
public final class CourseReportService {

    private CourseReportService() {
    }

    /** Blocking; true when the server stored the course. */
    public static Boolean reportLatestCourse(int courseId) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("course_id", courseId);
        return AppClient.INSTANCE.getApi().reportLatestCourse(body).getDataOrError();
    }
}
