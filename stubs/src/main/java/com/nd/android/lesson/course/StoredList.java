// Stand-in part of the lesson SDK's list caches: names kept in memory and in LessonStore; null until a list is stored.
package com.nd.android.lesson.course;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class StoredList {

    private final String key;
    private String[] items;
    private boolean loaded;

    public StoredList(String key) {
        this.key = key;
    }

    public synchronized String[] get() {
        if (!loaded) {
            List<String> stored = LessonStore.get(key, new TypeToken<List<String>>() {
            }.getType());
            items = stored != null ? stored.toArray(new String[0]) : null;
            loaded = true;
        }
        return items;
    }

    /** A null list clears it. */
    public synchronized void set(List<String> list) {
        items = list != null ? list.toArray(new String[0]) : null;
        loaded = true;
        LessonStore.put(key, list);
    }
}
