// Stand-in for the hermes assist library's server time updater: asks the backend for its clock.
package com.nd.hy.android.hermes.assist.util;

import com.google.gson.JsonObject;
import com.nd.hy.android.hermes.assist.AssistContext;

import java.util.Date;

public class UCServerTimeUpdateUitls {

    // GET /v1/server_time {"server_time": ...} in the background; the diff goes to AssistContext
    public static void updateUCServerTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject answer = ServerRequests.getObject("/v1/server_time");
                    Date time = TimeUtil.parseServerTime(answer.get("server_time").getAsString());
                    if (time != null) {
                        AssistContext.getInstance().setServerTimeDiff(time.getTime() - System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    // keeps the previous difference
                }
            }
        }).start();
    }
}
