// Stand-in for the lesson SDK's local cache store: JSON values in the SDK's SharedPreferences.
package com.nd.android.lesson.course;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.platform.course.view.CoursePlatform;

import java.lang.reflect.Type;

/** Values survive restarts; a value that no longer parses reads as null. */
public class LessonStore {

    private static final String PREFS = "lesson_sdk_cache";
    private static final Gson GSON = new Gson();

    public static Context getContext() {
        Context context = CoursePlatform.getContext();
        return context != null ? context : AppContextHolder.getContext();
    }

    private static SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        prefs().edit().putString(key, GSON.toJson(value)).apply();
    }

    public static <T> T get(String key, Type type) {
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
