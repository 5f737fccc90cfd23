// Stand-in for the lesson SDK's area list (names of exam areas) cache.
package com.nd.android.lesson.course.area;

import com.google.gson.reflect.TypeToken;
import com.nd.android.lesson.course.LessonStore;

import java.util.List;

/** Kept in memory and in the SDK's preferences; null until a list has been stored. */
public class AreaCache {

    private static final String KEY = "areas";
    private static String[] sItems;
    private static boolean sLoaded;

    public static synchronized String[] getAreas() {
        if (!sLoaded) {
            List<String> stored = LessonStore.get(KEY, new TypeToken<List<String>>() {
            }.getType());
            sItems = stored != null ? stored.toArray(new String[0]) : null;
            sLoaded = true;
        }
        return sItems;
    }

    /** A null list clears the cache. */
    public static synchronized void setAreas(List<String> items) {
        sItems = items != null ? items.toArray(new String[0]) : null;
        sLoaded = true;
        LessonStore.put(KEY, items);
    }
}
