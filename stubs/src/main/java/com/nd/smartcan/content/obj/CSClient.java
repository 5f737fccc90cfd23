// Stand-in for the content-service SDK's upload client: POSTs the file to {AppConfig.COURSE_BASE_URL}/cs/upload and returns the stored path.
package com.nd.smartcan.content.obj;

import com.google.gson.JsonParser;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.bean.Dentry;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

public final class CSClient {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Only service, remote path, scope and session reach the server; scopeType and listener are
     * ignored, and a non-2xx reply becomes an IOException with status and body.
     */
    public static Dentry uploadSync(String serviceName, String localPath, String remotePath, String scope,
                                    int scopeType, Object listener, IGetSession session) throws IOException {
        String base = AppConfig.COURSE_BASE_URL == null ? "" : AppConfig.COURSE_BASE_URL.replaceAll("/+$", "");
        HttpUrl url = HttpUrl.parse(base + "/cs/upload").newBuilder()
                .addQueryParameter("service", serviceName)
                .addQueryParameter("path", remotePath)
                .addQueryParameter("scope", scope)
                .addQueryParameter("session", String.valueOf(session.getSession()))
                .build();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), new File(localPath))).build();
        Response response = CLIENT.newCall(request).execute();
        String text = response.body().string();
        if (!response.isSuccessful()) {
            throw new IOException("upload failed: " + response.code() + " " + text);
        }
        return new Dentry(new JsonParser().parse(text).getAsJsonObject().get("path").getAsString());
    }
}
