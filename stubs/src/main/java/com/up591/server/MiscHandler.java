// Stand-in backend (the app's server can't be had): the server clock and the uploaded files.
package com.up591.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class MiscHandler {

    private final DataStore store;

    MiscHandler(DataStore store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("GET", "/v1/server_time", this::serverTime);
        router.add("GET", "/files/{name}", this::file);
    }

    private Response serverTime(Request request) {
        JsonObject json = new JsonObject();
        json.addProperty("server_time",
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(store.now())));
        return Response.ok(json);
    }

    private Response file(Request request) {
        DataStore.StoredFile file = store.files.get(request.path("name"));
        if (file == null) {
            throw ApiError.notFound("no file " + request.path("name"));
        }
        return Response.bytes(file.contentType, file.bytes);
    }
}
