// Stand-in backend (the app's server can't be had): the account service of the sign-in SDK (paths under /uc):
// accounts, password/SMS/third-party sign-in, sessions with image codes, SMS codes, tokens.
package com.up591.server;

import com.google.gson.JsonObject;

import com.up591.server.DataStore.UcSession;

import java.util.UUID;

/**
 * Every route reads and writes the shared DataStore; tokens issued by signedIn are what
 * currentUser and logout later look up, and SMS codes are keyed by op type and mobile.
 */
final class AccountHandler {

    static final long SMS_VALID_MS = 10 * 60 * 1000L;
    static final long SMS_INTERVAL_MS = 60 * 1000L;
    static final long SESSION_VALID_MS = 30 * 60 * 1000L;

    private final DataStore store;

    AccountHandler(DataStore store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("GET", "/uc/accounts/exists", this::accountExists);
        router.add("POST", "/uc/sessions", this::createSession);
        router.add("GET", "/uc/sessions/{sessionId}/identify_code", this::identifyCode);
        router.add("POST", "/uc/sms", this::sendSms);
        router.add("POST", "/uc/register", this::registerUser);
        router.add("POST", "/uc/login", this::login);
        router.add("POST", "/uc/login/sms", this::smsLogin);
        router.add("POST", "/uc/login/third", this::thirdLogin);
        router.add("GET", "/uc/users/me", this::me);
        router.add("POST", "/uc/users/me/mobile", this::bindMobile);
        router.add("DELETE", "/uc/tokens/current", this::logout);
    }

    private Response accountExists(Request request) {
        JsonObject json = new JsonObject();
        json.addProperty("exists", store.userByAccount(request.query("account")) != null);
        return Response.raw(json);
    }

    private Response createSession(Request request) {
        JsonObject body = request.bodyJson();
        UcSession session = new UcSession(UUID.randomUUID().toString(), Json.getInt(body, "op_type", 0), store.now());
        store.sessions.put(session.id, session);
        JsonObject json = new JsonObject();
        json.addProperty("session_id", session.id);
        json.addProperty("op_count", session.opCount);
        return Response.raw(json);
    }

    private Response identifyCode(Request request) {
        UcSession session = liveSession(request.path("sessionId"));
        session.identifyCode = store.newCode(4);
        return Response.bytes("image/png", CodeImage.png(session.identifyCode));
    }

    private Response sendSms(Request request) {
        JsonObject body = request.bodyJson();
        String mobile = Json.getString(body, "mobile", "").trim();
        String op = Json.getString(body, "op_type", "");
        if (!mobile.matches("1\\d{10}")) {
            throw ApiError.uc(400, "UC/INVALID_MOBILE", "手机号码格式不正确");
        }
        JsonObject owner = store.userByMobile(mobile);
        if ("register".equals(op)) {
            if (owner != null) {
                throw ApiError.uc(400, "UC/MOBILE_ALREADY_REGISTERED", "手机号码已经注册过");
            }
        } else if ("sms_login".equals(op)) {
            if (owner == null) {
                throw ApiError.uc(404, "UC/ACCOUNT_NOT_EXIST", "该手机号未注册");
            }
        } else if ("update_mobile".equals(op)) {
            mobileChanger(request, owner);
        } else {
            throw ApiError.uc(400, "UC/INVALID_ARGUMENT", "unknown op_type: " + op);
        }

        String sessionId = Json.getString(body, "session_id", "");
        UcSession session = sessionId.isEmpty() ? null : liveSession(sessionId);
        // Once the session's opCount reaches 3, each further send needs the image code from
        // identify_code, matched case-insensitively; every successful send raises the count by
        // one.
        if (session != null && session.opCount >= 3) {
            String given = Json.getString(body, "identify_code", "").trim();
            if (given.isEmpty()) {
                throw ApiError.uc(400, "UC/IDENTIFY_CODE_REQUIRED", "请输入图片验证码");
            }
            boolean matches = session.identifyCode != null && session.identifyCode.equalsIgnoreCase(given);
            // a code is good for one try; the next try needs a new image
            session.identifyCode = null;
            if (!matches) {
                throw ApiError.uc(400, "UC/IDENTIFY_CODE_INVALID", "图片验证码错误");
            }
        }

        String key = op + "|" + mobile;
        DataStore.SmsCode previous = store.smsCodes.get(key);
        // A resend for the same op and mobile within 60 seconds gets 429; this check comes before
        // the opCount increment, so a throttled attempt is not counted.
        if (previous != null && store.now() - previous.sent < SMS_INTERVAL_MS) {
            throw ApiError.uc(429, "UC/SMS_TOO_FREQUENT", "短信发送太频繁，请稍后再试");
        }
        if (session != null) {
            session.opCount++;
        }
        String code = store.newCode(6);
        store.smsCodes.put(key, new DataStore.SmsCode(code, store.now()));
        store.lastSmsCodes.put(mobile, code);
        System.out.println("[stand-in server] SMS code for " + mobile + " (" + op + "): " + code);
        JsonObject json = new JsonObject();
        json.addProperty("sent", true);
        return Response.raw(json);
    }

    private Response registerUser(Request request) {
        JsonObject body = request.bodyJson();
        String mobile = Json.getString(body, "mobile", "").trim();
        String password = Json.getString(body, "password", "");
        if (!mobile.matches("1\\d{10}")) {
            throw ApiError.uc(400, "UC/INVALID_MOBILE", "手机号码格式不正确");
        }
        if (password.length() < 6 || password.length() > 12) {
            throw ApiError.uc(400, "UC/INVALID_PASSWORD", "密码长度应为6-12位");
        }
        if (store.userByMobile(mobile) != null) {
            throw ApiError.uc(400, "UC/MOBILE_ALREADY_REGISTERED", "手机号码已经注册过");
        }
        checkSmsCode("register", mobile, Json.getString(body, "sms_code", ""));
        JsonObject user = store.createUser(mobile, mobile, password, "用户" + mobile.substring(mobile.length() - 4));
        return Response.raw(signedIn(user));
    }

    private Response login(Request request) {
        JsonObject body = request.bodyJson();
        JsonObject user = store.userByAccount(Json.getString(body, "account", ""));
        if (user == null) {
            throw ApiError.uc(404, "UC/ACCOUNT_NOT_EXIST", "账号不存在");
        }
        String password = Json.getString(user, "password", null);
        if (password == null || !password.equals(Json.getString(body, "password", ""))) {
            throw ApiError.uc(401, "UC/PASSWORD_NOT_CORRECT", "密码错误");
        }
        return Response.raw(signedIn(user));
    }

    private Response smsLogin(Request request) {
        JsonObject body = request.bodyJson();
        String mobile = Json.getString(body, "mobile", "").trim();
        JsonObject user = store.userByMobile(mobile);
        if (user == null) {
            throw ApiError.uc(404, "UC/ACCOUNT_NOT_EXIST", "该手机号未注册");
        }
        checkSmsCode("sms_login", mobile, Json.getString(body, "sms_code", ""));
        return Response.raw(signedIn(user));
    }

    private Response thirdLogin(Request request) {
        JsonObject body = request.bodyJson();
        String platform = Json.getString(body, "platform", "");
        String openId = Json.getString(body, "open_id", "");
        String token = Json.getString(body, "token", "");
        if (!platform.matches("qq|weibo|wechat") || openId.isEmpty() || token.isEmpty()) {
            throw ApiError.uc(400, "UC/INVALID_ARGUMENT", "第三方登录信息不完整");
        }
        JsonObject user = store.userByThird(platform, openId);
        if (user == null) {
            // An unknown platform identity gets a new account with no mobile or password, so a
            // password login to it always fails.
            user = store.createUser(platform + "_" + openId, null, null, platform + "用户");
            user.addProperty("created_by", platform);
            JsonObject third = new JsonObject();
            third.addProperty("platform", platform);
            third.addProperty("open_id", openId);
            Json.array(user, "third").add(third);
        }
        return Response.raw(signedIn(user));
    }

    private Response me(Request request) {
        String token = DataStore.bearer(request);
        JsonObject user = store.currentUser(request);
        if (user == null) {
            throw ApiError.uc(401, "UC/AUTH_TOKEN_INVALID", "登录已失效，请重新登录");
        }
        JsonObject json = userJson(user);
        json.addProperty("access_token", token);
        return Response.raw(json);
    }

    private Response bindMobile(Request request) {
        JsonObject body = request.bodyJson();
        String mobile = Json.getString(body, "mobile", "").trim();
        // Passing the mobile's current owner lets mobileChanger refuse a number held by another
        // account while still allowing the user's own.
        JsonObject me = mobileChanger(request, store.userByMobile(mobile));
        checkSmsCode("update_mobile", mobile, Json.getString(body, "sms_code", ""));
        me.addProperty("mobile", mobile);
        String password = Json.getString(body, "password", null);
        if (password != null) {
            me.addProperty("password", password);
        }
        // Returns the profile with the caller's existing token rather than a new one.
        return me(request);
    }

    // the signed-in user, who may take the mobile unless another account holds it
    private JsonObject mobileChanger(Request request, JsonObject owner) {
        JsonObject me = store.currentUser(request);
        if (me == null) {
            throw ApiError.uc(401, "UC/AUTH_TOKEN_INVALID", "请先登录");
        }
        if (owner != null && owner != me) {
            throw ApiError.uc(400, "UC/MOBILE_ALREADY_REGISTERED", "手机号码已经注册过");
        }
        return me;
    }

    private Response logout(Request request) {
        String token = DataStore.bearer(request);
        if (token != null) {
            store.revokeToken(token);
        }
        JsonObject json = new JsonObject();
        json.addProperty("deleted", token != null);
        return Response.raw(json);
    }

    private void checkSmsCode(String op, String mobile, String given) {
        String key = op + "|" + mobile;
        DataStore.SmsCode sent = store.smsCodes.get(key);
        // Codes live 10 minutes and are removed after one correct use, so reusing the same code
        // fails as expired.
        if (sent == null || store.now() - sent.sent > SMS_VALID_MS) {
            throw ApiError.uc(400, "UC/SMS_CODE_EXPIRED", "验证码已失效，请重新获取");
        }
        if (!sent.code.equals(given == null ? "" : given.trim())) {
            throw ApiError.uc(400, "UC/SMS_CODE_INVALID", "验证码错误");
        }
        store.smsCodes.remove(key);
    }

    private UcSession liveSession(String sessionId) {
        UcSession session = store.sessions.get(sessionId);
        if (session == null || store.now() - session.created > SESSION_VALID_MS) {
            throw ApiError.uc(400, "UC/SESSION_EXPIRED", "会话已过期");
        }
        return session;
    }

    private JsonObject signedIn(JsonObject user) {
        JsonObject json = userJson(user);
        json.addProperty("access_token", store.issueToken(Json.getInt(user, "user_id", 0)));
        return json;
    }

    static JsonObject userJson(JsonObject user) {
        JsonObject json = new JsonObject();
        json.addProperty("user_id", Json.getInt(user, "user_id", 0));
        json.addProperty("user_name", Json.getString(user, "user_name", null));
        json.addProperty("nick_name", Json.getString(user, "nick_name", null));
        json.addProperty("mobile", Json.getString(user, "mobile", null));
        return json;
    }
}
