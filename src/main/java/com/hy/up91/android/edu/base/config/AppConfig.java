package com.hy.up91.android.edu.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.hy.up91.android.edu.select.SimpleSpecialManager;
import com.hy.up91.android.edu.service.AppUserState;
import com.hy.up91.android.edu.service.model.Special;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistConfig;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

/**
 * App-wide settings. {@link #COURSE_BASE_URL} is the one base URL of every backend client (the
 * app's own and the stand-ins of the outside SDKs); tests and the start point it at the running
 * stand-in server. The current package/special ids are kept in shared preferences.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** Base URL of the backend, loopback by default. */
    public static String COURSE_BASE_URL = "http://127.0.0.1:8080/";

    public static boolean IS_TEST_ENV = false;
    public static boolean isPreproduction = false;

    public static int APP_ID = 591;
    public static String APP_KEY = "up591-app-key";
    public static int LOGIN_OPTION = 0;
    public static int CLIENT_TYPE = 2;

    /** Specials (exam subjects) are used and restored at start. */
    public static boolean ENABLE_SPECIAL = true;
    /** The user picks the special in SpecialSelectFragment. */
    public static boolean SUPPORT_SPECIAL_SELECT = true;
    /** The side drawer lists specials with their courses instead of the courses of one package. */
    public static boolean B_KAN = false;

    public static boolean SHARE_ENABLED = true;
    public static String EXPRESS_QUERY_PARAM = "up591";
    public static String EDIT_PASSWORD_URL = "http://account.example/passport/password/edit";
    public static String forgetPasswordUrl = "http://account.example/passport/password/forget";

    public static String XN_SITE_ID = "up591-xn-site";
    public static String XN_SDK_KEY = "up591-xn-sdk-key";
    public static String XN_SETTING_ID = "up591-xn-setting";
    public static String xnSiteId = XN_SITE_ID;
    public static String xnSdkKey = XN_SDK_KEY;

    public static String qqAppId = "up591-qq-app-id";
    public static String qqCallbackUrl = "http://account.example/qq/callback";
    public static boolean useQqWapLogin = true;
    public static String weiboAppKey = "up591-weibo-app-key";
    public static String weiboRedirectUrl = "http://account.example/weibo/callback";
    public static String weiboScope = "all";

    public static String ucOrgName = "up591";
    public static String ORG_NAME = "up591";
    public static String SESSION_PARAM = "up591";

    /** After a login from inside the app, the config is re-read for the new user. */
    public static boolean refreshOnInnerLogin = true;

    private static final String PREFS = "APP_CONFIG";
    private static final String KEY_PACKAGE_ID = "PACKAGE_ID";
    private static final String KEY_SPECIAL_ID = "SPECIAL_ID";

    private static int packageId;
    private static int specialId;

    /**
     * Restores the cached package and special ids of the user who is signed in on this device.
     */
    public static void init() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        String suffix = userSuffix();
        packageId = sp.getInt(KEY_PACKAGE_ID + suffix, 0);
        specialId = sp.getInt(KEY_SPECIAL_ID + suffix, 0);
        AssistConfig.getInstance().setPackageId(getPackageId());
    }

    /**
     * Re-reads the config after another user has signed in: ids from the cache, then that user's
     * chosen special.
     */
    public static void refresh() {
        init();
        if (ENABLE_SPECIAL) {
            SimpleSpecialManager.INSTANCE.reloadForCurrentUser();
        }
    }

    /** Saves the current ids for the signed-in user. */
    public static void cacheConfig() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        String suffix = userSuffix();
        sp.edit().putInt(KEY_PACKAGE_ID + suffix, packageId)
                .putInt(KEY_SPECIAL_ID + suffix, specialId)
                .apply();
    }

    public static String getAppName() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            if (label != null && label.length() > 0) {
                return label.toString();
            }
        }
        return "up591";
    }

    /** The main course package; a special's id is its package id. */
    public static int getPackageId() {
        return packageId != 0 ? packageId : specialId;
    }

    public static void setPackageId(int id) {
        packageId = id;
        AssistConfig.getInstance().setPackageId(id);
        cacheConfig();
    }

    public static int getSpecialId() {
        return specialId;
    }

    /** A chosen special also becomes the main package. */
    public static void setSpecialId(int id) {
        specialId = id;
        packageId = id;
        AssistConfig.getInstance().setPackageId(id);
        cacheConfig();
    }

    /**
     * Takes the package id of the special stored for the signed-in user (the drawer's
     * "COURSE_SPECIAL_" cache) as the main package.
     */
    public static void refreshPackageId() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        ObjectCache<String, Special> cache = new ObjectCache<String, Special>(context, "COURSE_SPECIAL_", Special.class);
        Special special = cache.get("COURSE_SPECIAL_" + AppUserState.currentUserId());
        if (special != null && special.getPackageId() != 0) {
            setPackageId(special.getPackageId());
        }
    }

    private static String userSuffix() {
        return "_" + AppUserState.currentUserId();
    }

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
