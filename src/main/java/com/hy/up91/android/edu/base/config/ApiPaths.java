package com.hy.up91.android.edu.base.config;

/**
 * Paths of the app's backend, relative to {@link AppConfig#COURSE_BASE_URL}. Versioned paths
 * answer with a {@link com.hy.up91.android.edu.base.BaseEntry}; the unversioned ones (read through
 * AppClient.javaNoVerApi) answer with the bare value.
 */
public final class ApiPaths {

    private ApiPaths() {
    }

    /** Push keys handed to the push SDK. */
    public static final String OPPO_APP_KEY = "up591-oppo-app-key";
    public static final String OPPO_APP_SECRET = "up591-oppo-app-secret";

    /** Unversioned: special groups, each with its specials (bare JSON list). */
    public static final String SPECIAL_GROUPS = "specials/groups";

    public static final String SERVER_TIME = "/v1/server_time";
    public static final String COURSE_PACKAGE = "/v1/course_package";
    public static final String SPECIALS = "/v1/specials";
    public static final String SPECIAL = "/v1/specials/{packageId}";
    public static final String SPECIAL_ASSISTANT = "/v1/specials/{packageId}/assistant";
    public static final String PACKAGE_COURSES = "/v1/packages/{packageId}/courses";
    public static final String PAPERS = "/v1/courses/{courseId}/papers";
    public static final String SIMULATES = "/v1/courses/{courseId}/simulates";
    public static final String NOTES = "/v1/courses/{courseId}/notes";
    public static final String PERSONAL_INFO = "/v1/users/me/personal-info";
    public static final String AVATAR = "/v1/users/me/avatar";
    public static final String ACCOUNT_EXISTS = "/v1/users/me/account_exists";
    public static final String LATEST_COURSE = "/v1/users/me/latest_course";
    public static final String THIRD_LOGIN = "/v1/third_login";
    public static final String MOBILE_REGISTERED = "/v1/mobiles/{mobile}/registered";
    public static final String SMS = "/v1/sms";
}
