/*
 * Keeps values as JSON strings in SharedPreferences, one preferences file per store name and one
 * key per value. put serializes with a filtered Gson, get parses the string back to the requested
 * type, and remove is put with null. When no application context is available, reads give null or
 * false and writes are dropped.
 */
package com.hy.up91.android.edu.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.lang.reflect.Type;

/**
 * Small JSON store over SharedPreferences for the app's own caches (study record, default
 * special, assistant, ...). Only fields declared by the app's own classes are written, so a model
 * row's database bookkeeping stays out of the cache.
 */
public final class LocalStore {

    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // The test is on the declaring class, so a Course keeps its own columns while
                    // fields it inherits from Model are skipped.
                    return !f.getDeclaringClass().getName().startsWith("com.hy.");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    private LocalStore() {
    }

    public static <T> T get(String store, String key, Type type) {
        SharedPreferences sp = prefs(store);
        String json = sp == null ? null : sp.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static void put(String store, String key, Object value) {
        SharedPreferences sp = prefs(store);
        if (sp == null) {
            return;
        }
        if (value == null) {
            // commit writes synchronously, so the change is stored when put returns. A null value
            // removes the key, so contains then gives false.
            sp.edit().remove(key).commit();
        } else {
            sp.edit().putString(key, GSON.toJson(value)).commit();
        }
    }

    public static void remove(String store, String key) {
        put(store, key, null);
    }

    public static boolean contains(String store, String key) {
        SharedPreferences sp = prefs(store);
        return sp != null && sp.contains(key);
    }

    private static SharedPreferences prefs(String store) {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }
}
