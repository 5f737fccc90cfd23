// Stand-in for the lesson SDK's area list (names of exam areas) cache.
package com.nd.android.lesson.course.area;

import com.nd.android.lesson.course.StoredList;

import java.util.List;

public class AreaCache {

    private static final StoredList ITEMS = new StoredList("areas");

    public static String[] getAreas() {
        return ITEMS.get();
    }

    public static void setAreas(List<String> items) {
        ITEMS.set(items);
    }
}
