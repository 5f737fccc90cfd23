// Stand-in for the hermes assist library's online parameters (remote switches and URLs), served by the backend.
package com.nd.hy.android.hermes.assist.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class OnlineParamUtils {
    private static JsonObject params;

    // GET /v1/online_params {name: value}, asked once per process; null for unknown names or no answer
    public static synchronized String getParamValueWithParamName(String name) {
        if (params == null) {
            final JsonObject[] answer = new JsonObject[1];
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        answer[0] = ServerRequests.getObject("/v1/online_params");
                    } catch (Exception e) {
                        answer[0] = new JsonObject();
                    }
                }
            });
            thread.start();
            try {
                thread.join(5000);
            } catch (InterruptedException ignored) {
            }
            params = answer[0] != null ? answer[0] : new JsonObject();
        }
        JsonElement value = params.get(name);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
