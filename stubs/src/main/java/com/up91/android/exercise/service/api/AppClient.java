// Stand-in for the exercise SDK's API client: reaches the course server at AppConfig.COURSE_BASE_URL.
package com.up91.android.exercise.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.platform.course.data.json.ObjectMapperFactory;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

import retrofit.Endpoint;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

/** JSON is snake_case; every request carries the signed-in user's session token as "Authorization: Bearer". */
public class AppClient {

    public static final AppClient INSTANCE = new AppClient();

    private ExerciseApi api;

    private AppClient() {
    }

    public synchronized ExerciseApi getApi() {
        if (api == null) {
            ObjectMapper mapper = ObjectMapperFactory.create();
            mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
            api = new RestAdapter.Builder()
                    .setEndpoint(new Endpoint() {
                        @Override
                        public String getUrl() {
                            String url = AppConfig.COURSE_BASE_URL != null ? AppConfig.COURSE_BASE_URL : "";
                            while (url.endsWith("/")) {
                                url = url.substring(0, url.length() - 1);
                            }
                            return url;
                        }

                        @Override
                        public String getName() {
                            return "exercise";
                        }
                    })
                    .setConverter(new JacksonConverter(mapper))
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            CurrentUser user = UCManager.getInstance().getCurrentUser();
                            if (user != null && user.getAccessToken() != null) {
                                request.addHeader("Authorization", "Bearer " + user.getAccessToken());
                            }
                        }
                    })
                    .build()
                    .create(ExerciseApi.class);
        }
        return api;
    }
}
