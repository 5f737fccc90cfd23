// Stand-in for the course platform SDK's Retrofit set-up: builds API services on the config the app handed in.
package com.nd.hy.android.platform.course.data.protocol;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.platform.course.data.json.ObjectMapperFactory;
import com.nd.hy.android.platform.course.view.CoursePlatform;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

import retrofit.Endpoint;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.JacksonConverter;

/**
 * Services are built per call, so they always follow the current config. Every request carries the signed-in
 * user's session token (sign-in SDK) as "Authorization: Bearer", after the app's own interceptor has run. Without a config (course SDK not
 * initialised) the base URL is read from {@link AppConfig#COURSE_BASE_URL} and snake_case JSON is used, as the
 * app's config does.
 */
public class CourseRestAdapter {

    public static <T> T create(Class<T> service) {
        final CourseDataConfig config = CoursePlatform.getConfig();
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(new Endpoint() {
                    @Override
                    public String getUrl() {
                        return getBaseUrl();
                    }

                    @Override
                    public String getName() {
                        return "course";
                    }
                });
        ObjectMapper mapper = config != null ? config.getObjectMapper() : null;
        if (mapper == null) {
            mapper = defaultMapper();
        }
        builder.setConverter(new JacksonConverter(mapper));
        final RequestInterceptor appInterceptor = config != null ? config.getRequestInterceptor() : null;
        if (config != null) {
            Client client = config.getClient();
            if (client != null) {
                builder.setClient(client);
            }
        }
        builder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                if (appInterceptor != null) {
                    appInterceptor.intercept(request);
                }
                CurrentUser user = UCManager.getInstance().getCurrentUser();
                if (user != null && user.getAccessToken() != null) {
                    request.addHeader("Authorization", "Bearer " + user.getAccessToken());
                }
            }
        });
        return builder.build().create(service);
    }

    /** The signed-in user; 0 when unknown. */
    public static long currentUserId() {
        try {
            return AssistModule.INSTANCE.getUserState().getUserId();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The base URL without a trailing slash. */
    public static String getBaseUrl() {
        CourseDataConfig config = CoursePlatform.getConfig();
        String url = config != null ? config.getBaseUrl() : AppConfig.COURSE_BASE_URL;
        if (url == null) {
            url = "";
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /** Resolves a server-relative path (as the server hands out for files) against the base URL. */
    public static String resolve(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return getBaseUrl() + (url.startsWith("/") ? url : "/" + url);
    }

    public static ObjectMapper defaultMapper() {
        ObjectMapper mapper = ObjectMapperFactory.create();
        mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
        return mapper;
    }
}
