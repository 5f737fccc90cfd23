// Stand-in for the sign-in SDK's account manager: accounts, sessions and codes live on the stand-in server (/uc/...); the signed-in user is kept in SharedPreferences until logout.
package com.nd.smartcan.accountclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.util.AppContextUtils;

/**
 * The signed-in user is loaded lazily: the first getCurrentUser reads the three saved keys once,
 * and signIn and logoutForce rewrite memory and preferences together so the two stay in step.
 */
public class UCManager {

    private static UCManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UCEnv env = UCEnv.Product;
    private CurrentUser currentUser;
    private boolean restored;

    public static synchronized UCManager getInstance() {
        if (instance == null) {
            instance = new UCManager();
        }
        return instance;
    }

    public void setEnv(UCEnv env) {
        this.env = env;
    }

    public synchronized CurrentUser getCurrentUser() {
        if (!restored) {
            restored = true;
            SharedPreferences sp = prefs();
            if (sp != null && sp.contains("user_id")) {
                currentUser = new CurrentUser(sp.getLong("user_id", 0L), sp.getString("user_name", null),
                        sp.getString("access_token", null));
            }
        }
        return currentUser;
    }

    public long getCurrentUserId() {
        CurrentUser user = getCurrentUser();
        return user == null ? 0L : user.getUserId();
    }

    /**
     * A failed call surfaces here as a ResourceException carrying only the message; the server's
     * error code is dropped.
     */
    public SessionResult getSession(int opType, String param) throws ResourceException {
        JsonObject body = new JsonObject();
        body.addProperty("op_type", opType);
        body.addProperty("param", param);
        try {
            JsonObject json = UcHttp.post("/uc/sessions", body, null);
            return new SessionResult(UcHttp.string(json, "session_id"), (int) UcHttp.number(json, "op_count"));
        } catch (AccountException e) {
            throw new ResourceException(e.getErrorMessage());
        }
    }

    public String getIdentifyCodeUri(String sessionId) {
        return UcHttp.url("/uc/sessions/" + Uri.encode(sessionId) + "/identify_code");
    }

    public boolean sendSmsCode(String mobile, SMSOpType opType, String sessionId, String identifyCode)
            throws AccountException {
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        body.addProperty("op_type", opType.getValue());
        body.addProperty("session_id", sessionId);
        body.addProperty("identify_code", identifyCode);
        JsonObject json = UcHttp.post("/uc/sms", body, token());
        return json.has("sent") && json.get("sent").getAsBoolean();
    }

    public CurrentUser register(String mobile, String password, String smsCode) throws AccountException {
        return postMobile("/uc/register", mobile, password, smsCode, null);
    }

    // binds the mobile (and a password, when given) to the signed-in account
    public CurrentUser bindMobile(String mobile, String password, String smsCode) throws AccountException {
        return postMobile("/uc/users/me/mobile", mobile, password, smsCode, token());
    }

    private CurrentUser postMobile(String path, String mobile, String password, String smsCode, String token)
            throws AccountException {
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        body.addProperty("password", password);
        body.addProperty("sms_code", smsCode);
        return signIn(UcHttp.post(path, body, token));
    }

    public void login(String account, String password, String orgName, LoginCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        body.addProperty("password", password);
        body.addProperty("org_name", orgName);
        loginAsync("/uc/login", body, callback);
    }

    public void smsLogin(String mobile, String smsCode, String orgName, LoginCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        body.addProperty("sms_code", smsCode);
        body.addProperty("org_name", orgName);
        loginAsync("/uc/login/sms", body, callback);
    }

    public void loginThirdPlatform(String orgName, String message, String openId, String platform, String token,
                                   LoginCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("org_name", orgName);
        body.addProperty("message", message);
        body.addProperty("open_id", openId);
        body.addProperty("platform", platform);
        body.addProperty("token", token);
        loginAsync("/uc/login/third", body, callback);
    }

    public CurrentUser refreshCurrentUser() throws AccountException {
        CurrentUser user = getCurrentUser();
        if (user == null) {
            return null;
        }
        JsonObject json = UcHttp.get("/uc/users/me", user.getAccessToken());
        json.addProperty("access_token", user.getAccessToken());
        return signIn(json);
    }

    /**
     * Local state is cleared at once; the server-side token delete then runs on its own thread,
     * and its failure is ignored.
     */
    public void logoutForce() {
        final CurrentUser user = getCurrentUser();
        synchronized (this) {
            currentUser = null;
            SharedPreferences sp = prefs();
            if (sp != null) {
                sp.edit().clear().apply();
            }
        }
        if (user != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UcHttp.delete("/uc/tokens/current", user.getAccessToken());
                    } catch (AccountException ignored) {
                        // signed out locally already
                    }
                }
            }).start();
        }
    }

    /**
     * The request runs on a new thread and the outcome is posted to the main looper, so callbacks
     * arrive on the UI thread; on success signIn has already saved the user.
     */
    private void loginAsync(final String path, final JsonObject body, final LoginCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CurrentUser user = null;
                AccountException error = null;
                try {
                    user = signIn(UcHttp.post(path, body, null));
                } catch (AccountException e) {
                    error = e;
                }
                final CurrentUser signedIn = user;
                final AccountException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onFailed(failure);
                        } else {
                            callback.onSuccess(signedIn);
                        }
                    }
                });
            }
        }).start();
    }

    private synchronized CurrentUser signIn(JsonObject json) {
        currentUser = new CurrentUser(UcHttp.number(json, "user_id"), UcHttp.string(json, "user_name"),
                UcHttp.string(json, "access_token"));
        restored = true;
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong("user_id", currentUser.getUserId()).putString("user_name", currentUser.getUserName())
                    .putString("access_token", currentUser.getAccessToken()).apply();
        }
        return currentUser;
    }

    private String token() {
        CurrentUser user = getCurrentUser();
        return user == null ? null : user.getAccessToken();
    }

    private SharedPreferences prefs() {
        Context context = AppContextUtils.getContext();
        return context == null ? null : context.getSharedPreferences("uc_current_user", Context.MODE_PRIVATE);
    }
}
