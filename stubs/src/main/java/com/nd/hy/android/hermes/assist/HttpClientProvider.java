// Stand-in for the hermes assist library's HTTP client provider: one shared okhttp client for Retrofit.
package com.nd.hy.android.hermes.assist;

import com.squareup.okhttp.OkHttpClient;

import retrofit.client.Client;
import retrofit.client.OkClient;

public class HttpClientProvider {
    private static final HttpClientProvider instance = new HttpClientProvider();
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Client client = new OkClient(okHttpClient);

    public static HttpClientProvider getInstance() {
        return instance;
    }

    public Client getClient() {
        return client;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
