// Stand-in for the lesson SDK's location list (exam locations of a package) cache.
package com.nd.android.lesson.course.location;

import com.nd.android.lesson.course.StoredList;

import java.util.List;

public class LocationCache {

    private static final StoredList ITEMS = new StoredList("locations");

    public static String[] getLocations() {
        return ITEMS.get();
    }

    public static void setLocations(List<String> items) {
        ITEMS.set(items);
    }

    public static void clear() {
        ITEMS.set(null);
    }
}
