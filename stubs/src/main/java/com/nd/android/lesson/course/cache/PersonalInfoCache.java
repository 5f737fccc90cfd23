// Stand-in for the lesson SDK's personal info cache as the course screens reach it; same store as course.info.PersonalInfoCache.
package com.nd.android.lesson.course.cache;

import com.nd.android.lesson.model.PersonalInfo;

public class PersonalInfoCache {

    public static PersonalInfo get() {
        return com.nd.android.lesson.course.info.PersonalInfoCache.get();
    }

    /** Same as {@link #get()}: the cached profile or null. */
    public static PersonalInfo load() {
        return com.nd.android.lesson.course.info.PersonalInfoCache.get();
    }

    public static void save(PersonalInfo info) {
        com.nd.android.lesson.course.info.PersonalInfoCache.save(info);
    }

    public static void clear() {
        com.nd.android.lesson.course.info.PersonalInfoCache.clear();
    }
}
