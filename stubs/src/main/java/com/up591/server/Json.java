// Stand-in backend (the app's server can't be had): small helpers over Gson's JSON tree.
package com.up591.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class Json {

    private Json() {
    }

    static int getInt(JsonObject o, String name, int defaultValue) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return defaultValue;
        }
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    static double getDouble(JsonObject o, String name, double defaultValue) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return defaultValue;
        }
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    static String getString(JsonObject o, String name, String defaultValue) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull()) {
            return defaultValue;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean getBool(JsonObject o, String name, boolean defaultValue) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return defaultValue;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return p.getAsInt() != 0;
        }
        return "true".equalsIgnoreCase(p.getAsString());
    }

    static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(name, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    static JsonObject object(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonObject()) {
            JsonObject child = new JsonObject();
            o.add(name, child);
            return child;
        }
        return e.getAsJsonObject();
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            if (e.isJsonObject()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static List<Integer> ints(JsonObject o, String name) {
        List<Integer> list = new ArrayList<Integer>();
        JsonElement e = o == null ? null : o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    list.add(item.getAsInt());
                }
            }
        }
        return list;
    }

    static boolean containsInt(JsonObject o, String name, int value) {
        return ints(o, name).contains(value);
    }

    static JsonArray intArray(List<Integer> values) {
        JsonArray a = new JsonArray();
        for (Integer v : values) {
            a.add(v);
        }
        return a;
    }

    static JsonObject pick(JsonObject from, String... names) {
        JsonObject to = new JsonObject();
        for (String name : names) {
            JsonElement e = from.get(name);
            if (e != null) {
                to.add(name, e.deepCopy());
            }
        }
        return to;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0 || page < 0) {
            return new ArrayList<T>();
        }
        long from = (long) page * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        int to = (int) Math.min(all.size(), from + size);
        return new ArrayList<T>(all.subList((int) from, to));
    }
}
