// Stand-in for the course platform SDK's data config: what the app hands in to reach its course server.
package com.nd.hy.android.platform.course.data.protocol;

import com.fasterxml.jackson.databind.ObjectMapper;

import retrofit.RequestInterceptor;
import retrofit.client.Client;

/**
 * Supplied by the app through {@code CoursePlatform.init}. The base URL is asked for on every request,
 * so a changed setting takes effect at once.
 */
public interface CourseDataConfig {

    String getBaseUrl();

    Client getClient();

    ObjectMapper getObjectMapper();

    RequestInterceptor getRequestInterceptor();
}
