// Stand-in helper of the hermes assist library: GET requests to the app's backend (AppConfig.COURSE_BASE_URL).
package com.nd.hy.android.hermes.assist.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.HttpClientProvider;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

final class ServerRequests {

    // the JSON object answered to GET base+path, or its "data" object when it has one
    static JsonObject getObject(String path) throws IOException {
        String base = AppConfig.COURSE_BASE_URL.replaceAll("/+$", "");
        Response response = HttpClientProvider.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(base + path).build()).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("GET " + path + " answered " + response.code());
        }
        JsonObject object = new JsonParser().parse(response.body().string()).getAsJsonObject();
        JsonElement data = object.get("data");
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : object;
    }
}
