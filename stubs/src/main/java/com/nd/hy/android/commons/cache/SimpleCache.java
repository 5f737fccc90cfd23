// Stand-in for the commons key/value cache: gson JSON values in the SharedPreferences file named by the cache name.
package com.nd.hy.android.commons.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

public class SimpleCache<K, V> {

    static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaringClass().getName().startsWith("com.activeandroid.");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    private final SharedPreferences preferences;
    private final Class<V> valueType;

    public SimpleCache(Context context, String name, Class<V> valueType) {
        this.preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        this.valueType = valueType;
    }

    public V get(K key) {
        String json = preferences.getString(String.valueOf(key), null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, valueType);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public void put(K key, V value) {
        if (value == null) {
            preferences.edit().remove(String.valueOf(key)).apply();
        } else {
            preferences.edit().putString(String.valueOf(key), GSON.toJson(value)).apply();
        }
    }
}
