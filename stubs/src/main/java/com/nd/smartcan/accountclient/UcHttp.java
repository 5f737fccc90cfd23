// Stand-in plumbing for the sign-in SDK: JSON calls to the stand-in server at AppConfig.COURSE_BASE_URL; a non-2xx {"code","message"} becomes an AccountException.
package com.nd.smartcan.accountclient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

final class UcHttp {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    static String url(String path) {
        String base = AppConfig.COURSE_BASE_URL == null ? "" : AppConfig.COURSE_BASE_URL;
        return base.replaceAll("/+$", "") + path;
    }

    static JsonObject get(String path, String token) throws AccountException {
        return call("GET", path, null, token);
    }

    static JsonObject post(String path, JsonObject body, String token) throws AccountException {
        return call("POST", path, body, token);
    }

    static JsonObject delete(String path, String token) throws AccountException {
        return call("DELETE", path, null, token);
    }

    /**
     * Any failure to send, read or parse becomes UC/NETWORK_ERROR; a JSON reply that is not an
     * object counts as empty, so an error without a code becomes UC/HTTP_ plus the status, e.g.
     * UC/HTTP_500.
     */
    private static JsonObject call(String method, String path, JsonObject body, String token) throws AccountException {
        Response response;
        JsonObject json;
        try {
            Request.Builder builder = new Request.Builder().url(url(path)).method(method, body == null ? null
                    : RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()));
            if (token != null) {
                builder.header("Authorization", "Bearer " + token);
            }
            response = CLIENT.newCall(builder.build()).execute();
            JsonElement element = new JsonParser().parse(response.body().string());
            json = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            throw new AccountException(new ExtraErrorInfo("UC/NETWORK_ERROR", String.valueOf(e.getMessage())));
        }
        if (!response.isSuccessful()) {
            String code = json.has("code") ? json.get("code").getAsString() : "UC/HTTP_" + response.code();
            String message = json.has("message") ? json.get("message").getAsString() : response.message();
            throw new AccountException(new ExtraErrorInfo(code, message));
        }
        return json;
    }

    static String string(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long number(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? 0L : e.getAsLong();
    }
}
