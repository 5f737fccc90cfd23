// Stand-in backend (the app's server can't be had): the data of the server, loaded from a JSON data file and
// kept in memory, with the sessions, SMS codes and uploaded files that requests create.
package com.up591.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class DataStore {

    static final class UcSession {
        final String id;
        final int opType;
        final long created;
        int opCount;
        String identifyCode;

        UcSession(String id, int opType, long created) {
            this.id = id;
            this.opType = opType;
            this.created = created;
        }
    }

    static final class SmsCode {
        final String code;
        final long sent;

        SmsCode(String code, long sent) {
            this.code = code;
            this.sent = sent;
        }
    }

    static final class StoredFile {
        final String contentType;
        final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final JsonObject root;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    final Map<String, UcSession> sessions = new HashMap<String, UcSession>();
    final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
    final Map<String, String> lastSmsCodes = new HashMap<String, String>();
    final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
    String baseUrl = "http://127.0.0.1/";
    Clock clock = new Clock() {
        @Override
        public long now() {
            return System.currentTimeMillis();
        }
    };

    interface Clock {
        long now();
    }

    DataStore(JsonObject root) {
        this.root = root;
        for (String name : new String[]{"users", "special_groups", "specials", "courses", "papers", "user_papers",
                "simulates", "catalogs", "notes"}) {
            Json.array(root, name);
        }
        for (String name : new ArrayList<String>(root.keySet())) {
            if (root.get(name).isJsonArray()) {
                root.add(name, expand(root.getAsJsonArray(name)));
            }
        }
    }

    private static JsonArray expand(JsonArray rows) {
        JsonArray result = new JsonArray();
        for (JsonElement row : rows) {
            int n = row.isJsonObject() ? Json.getInt(row.getAsJsonObject(), "repeat", 1) : 1;
            for (int i = 0; i < n; i++) {
                JsonObject copy = row.isJsonObject() ? row.getAsJsonObject().deepCopy() : null;
                JsonArray steps = copy != null && copy.remove("repeat") != null && copy.has("step")
                        ? (JsonArray) copy.remove("step") : new JsonArray();
                for (JsonElement f : steps) {
                    copy.addProperty(f.getAsString(), copy.get(f.getAsString()).getAsInt() + i);
                }
                for (String key : steps.size() == 0 ? new ArrayList<String>() : new ArrayList<String>(copy.keySet())) {
                    if (copy.get(key).isJsonPrimitive() && copy.getAsJsonPrimitive(key).isString()) {
                        String text = copy.get(key).getAsString();
                        for (JsonElement f : steps) {
                            text = text.replace("{" + f.getAsString() + "}", copy.get(f.getAsString()).getAsString());
                        }
                        copy.addProperty(key, text);
                    }
                }
                result.add(copy == null ? row : copy);
            }
        }
        return result;
    }

    static DataStore load(File file) throws IOException {
        Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
        try {
            JsonElement element = new JsonParser().parse(reader);
            if (element == null || !element.isJsonObject()) {
                throw new IOException(file + ": the data file must hold one JSON object");
            }
            return new DataStore(element.getAsJsonObject());
        } finally {
            reader.close();
        }
    }

    JsonArray array(String name) {
        return Json.array(root, name);
    }

    List<JsonObject> list(String name) {
        return Json.objects(array(name));
    }

    long now() {
        return clock.now();
    }

    // ---- users and sign-in ----

    JsonObject user(int userId) {
        for (JsonObject u : list("users")) {
            if (Json.getInt(u, "user_id", 0) == userId) {
                return u;
            }
        }
        return null;
    }

    JsonObject userByAccount(String account) {
        if (account == null || account.trim().isEmpty()) {
            return null;
        }
        String a = account.trim();
        for (JsonObject u : list("users")) {
            if (a.equalsIgnoreCase(Json.getString(u, "user_name", ""))
                    || a.equals(Json.getString(u, "mobile", ""))
                    || a.equalsIgnoreCase(Json.getString(u, "email", ""))) {
                return u;
            }
        }
        return null;
    }

    JsonObject userByMobile(String mobile) {
        if (mobile == null || mobile.trim().isEmpty()) {
            return null;
        }
        for (JsonObject u : list("users")) {
            if (mobile.trim().equals(Json.getString(u, "mobile", ""))) {
                return u;
            }
        }
        return null;
    }

    JsonObject userByThird(String platform, String openId) {
        for (JsonObject u : list("users")) {
            for (JsonObject t : Json.objects(Json.array(u, "third"))) {
                if (Json.getString(t, "platform", "").equals(platform) && Json.getString(t, "open_id", "").equals(openId)) {
                    return u;
                }
            }
        }
        return null;
    }

    JsonObject createUser(String userName, String mobile, String password, String nickName) {
        int id = 1000;
        for (JsonObject u : list("users")) {
            id = Math.max(id, Json.getInt(u, "user_id", 0));
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", id + 1);
        user.addProperty("user_name", userName);
        if (mobile != null) {
            user.addProperty("mobile", mobile);
        }
        if (password != null) {
            user.addProperty("password", password);
        }
        user.addProperty("nick_name", nickName);
        user.addProperty("sex", 0);
        array("users").add(user);
        return user;
    }

    String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    void revokeToken(String token) {
        tokens.remove(token);
    }

    static String bearer(Request request) {
        String auth = request.header("Authorization");
        if (auth == null) {
            return null;
        }
        auth = auth.trim();
        return auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
    }

    JsonObject currentUser(Request request) {
        String token = bearer(request);
        Integer userId = token == null ? null : tokens.get(token);
        return userId == null ? null : user(userId);
    }

    JsonObject requireUser(Request request) {
        JsonObject user = currentUser(request);
        if (user == null) {
            throw ApiError.unauthorized();
        }
        return user;
    }

    String newCode(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ---- courses and specials ----

    JsonObject course(int courseId) {
        for (JsonObject c : list("courses")) {
            if (Json.getInt(c, "course_id", 0) == courseId) {
                return c;
            }
        }
        return null;
    }

    JsonObject special(int packageId) {
        for (JsonObject s : list("specials")) {
            if (Json.getInt(s, "package_id", 0) == packageId) {
                return s;
            }
        }
        return null;
    }

    int packageOfCourse(int courseId) {
        for (JsonObject s : list("specials")) {
            if (Json.containsInt(s, "courses", courseId)) {
                return Json.getInt(s, "package_id", 0);
            }
        }
        return 0;
    }

    List<JsonObject> coursesOfPackage(int packageId) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        JsonObject special = special(packageId);
        if (special == null) {
            return result;
        }
        for (Integer id : Json.ints(special, "courses")) {
            JsonObject c = course(id);
            if (c != null) {
                result.add(c);
            }
        }
        return result;
    }

    boolean isOpened(JsonObject user, JsonObject course) {
        if (Json.getDouble(course, "dis_price", 0) <= 0) {
            return true;
        }
        return user != null && Json.containsInt(user, "opened_courses", Json.getInt(course, "course_id", 0));
    }

    JsonObject courseJson(JsonObject course, JsonObject user, int packageId) {
        JsonObject json = Json.pick(course, "course_id", "title", "dis_price", "price", "price_unit", "bank_type");
        int courseId = Json.getInt(course, "course_id", 0);
        json.addProperty("package_id", packageId != 0 ? packageId : packageOfCourse(courseId));
        int statu;
        if (isOpened(user, course)) {
            statu = 1;
        } else if (user != null && Json.containsInt(user, "expired_courses", courseId)) {
            statu = 3;
        } else {
            statu = 2;
        }
        json.addProperty("statu", statu);
        if (!json.has("dis_price")) {
            json.addProperty("dis_price", 0);
        }
        if (!json.has("bank_type")) {
            json.addProperty("bank_type", 0);
        }
        return json;
    }

    // ---- files ----

    String storeFile(String contentType, byte[] bytes, String extension) {
        String name = UUID.randomUUID().toString().replace("-", "") + (extension == null ? "" : extension);
        files.put(name, new StoredFile(contentType, bytes));
        return baseUrl + "files/" + name;
    }
}
