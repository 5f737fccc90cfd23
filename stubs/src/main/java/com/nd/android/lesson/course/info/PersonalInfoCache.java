// Stand-in for the lesson SDK's personal info cache (shared with course.cache.PersonalInfoCache).
package com.nd.android.lesson.course.info;

import com.nd.android.lesson.course.LessonStore;
import com.nd.android.lesson.model.PersonalInfo;

/** Kept in memory and in the SDK's preferences, so a restart still finds the last profile. */
public class PersonalInfoCache {

    private static final String KEY = "personal_info";
    private static PersonalInfo sInfo;
    private static boolean sLoaded;

    public static synchronized PersonalInfo get() {
        if (!sLoaded) {
            sInfo = LessonStore.get(KEY, PersonalInfo.class);
            sLoaded = true;
        }
        return sInfo;
    }

    public static synchronized void save(PersonalInfo info) {
        sInfo = info;
        sLoaded = true;
        LessonStore.put(KEY, info);
    }

    public static synchronized void clear() {
        sInfo = null;
        sLoaded = true;
        LessonStore.remove(KEY);
    }
}
