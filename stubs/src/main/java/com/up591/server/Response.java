// Stand-in backend (the app's server can't be had): one HTTP answer.
package com.up591.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Response {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final int status;
    final String contentType;
    final byte[] body;

    Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response ok(JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.addProperty("message", "");
        envelope.add("data", data == null ? JsonNull.INSTANCE : data);
        return raw(envelope);
    }

    public static Response raw(JsonElement json) {
        return raw(200, json);
    }

    public static Response raw(int status, JsonElement json) {
        return new Response(status, "application/json; charset=utf-8",
                GSON.toJson(json == null ? JsonNull.INSTANCE : json).getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }

    static Response error(ApiError error) {
        JsonObject json = new JsonObject();
        if (error.code instanceof Number) {
            json.addProperty("code", (Number) error.code);
        } else {
            json.addProperty("code", String.valueOf(error.code));
        }
        json.addProperty("message", error.getMessage());
        return raw(error.status, json);
    }
}
