// Stand-in backend (the app's server can't be had): the signed-in user's own data (profile, avatar, latest
// course, account binding) and questions about mobiles.
package com.up591.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Locale;

final class UserHandler {

    private static final String[] EDITABLE = {"nick_name", "real_name", "qq", "email", "mobile", "city", "province",
            "sex", "exam_type", "user_dimensions"};

    private final DataStore store;

    UserHandler(DataStore store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("GET", "/v1/users/me/personal-info", this::getInfo);
        router.add("PUT", "/v1/users/me/personal-info", this::updateInfo);
        router.add("POST", "/v1/users/me/avatar", this::uploadAvatar);
        router.add("GET", "/v1/users/me/account_exists", this::accountExists);
        router.add("POST", "/v1/users/me/latest_course", this::latestCourse);
        router.add("POST", "/v1/third_login", this::thirdLogin);
        router.add("GET", "/v1/mobiles/{mobile}/registered", this::mobileRegistered);
    }

    private Response getInfo(Request request) {
        JsonObject user = store.requireUser(request);
        JsonObject info = Json.pick(user, "user_name", "nick_name", "real_name", "qq", "email", "mobile", "exam_type",
                "sex", "image_url", "province", "city");
        info.addProperty("uid", Json.getInt(user, "user_id", 0));
        if (!info.has("sex")) {
            info.addProperty("sex", 0);
        }
        info.add("dimensions", Json.array(store.root, "dimensions").deepCopy());
        info.add("user_dimensions", Json.array(user, "user_dimensions").deepCopy());
        return Response.ok(info);
    }

    private Response updateInfo(Request request) {
        JsonObject user = store.requireUser(request);
        JsonObject body = request.bodyJson();
        if (body.has("sex") && !body.get("sex").isJsonNull()) {
            int sex = Json.getInt(body, "sex", -1);
            if (sex < 0 || sex > 2) {
                throw ApiError.badRequest("sex must be 0, 1 or 2");
            }
        }
        String email = Json.getString(body, "email", null);
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiError.badRequest("邮箱格式不正确");
        }
        String mobile = Json.getString(body, "mobile", null);
        if (mobile != null && !mobile.isEmpty()) {
            JsonObject owner = store.userByMobile(mobile);
            if (owner != null && owner != user) {
                throw ApiError.badRequest("手机号码已被其他账号使用");
            }
        }
        for (String field : EDITABLE) {
            if (!body.has(field)) {
                continue;
            }
            JsonElement value = body.get(field);
            if (value.isJsonNull()) {
                user.remove(field);
            } else {
                user.add(field, value.deepCopy());
            }
        }
        return Response.ok(new JsonPrimitive(true));
    }

    private Response uploadAvatar(Request request) {
        JsonObject user = store.requireUser(request);
        List<Multipart.Part> parts = Multipart.parse(request.header("Content-Type"), request.body);
        Multipart.Part file = null;
        for (Multipart.Part part : parts) {
            if ("file".equals(part.name)) {
                file = part;
            }
        }
        if (file == null || file.bytes == null || file.bytes.length == 0) {
            throw ApiError.badRequest("no picture in part \"file\"");
        }
        String type = file.contentType.toLowerCase(Locale.US);
        if (!type.startsWith("image/")) {
            throw ApiError.badRequest("the avatar must be an image, not " + file.contentType);
        }
        String extension = type.contains("png") ? ".png" : type.contains("gif") ? ".gif" : ".jpg";
        String url = store.storeFile(file.contentType, file.bytes, extension);
        user.addProperty("image_url", url);
        return Response.ok(new JsonPrimitive(url));
    }

    private Response accountExists(Request request) {
        JsonObject user = store.requireUser(request);
        boolean exists = Json.getString(user, "mobile", null) != null || Json.getString(user, "password", null) != null;
        return Response.ok(new JsonPrimitive(exists));
    }

    private Response latestCourse(Request request) {
        JsonObject user = store.requireUser(request);
        int courseId = Json.getInt(request.bodyJson(), "course_id", 0);
        if (store.course(courseId) == null) {
            throw ApiError.notFound("no course " + courseId);
        }
        user.addProperty("latest_course", courseId);
        Json.array(user, "joined_courses");
        if (!Json.containsInt(user, "joined_courses", courseId) && store.isOpened(user, store.course(courseId))) {
            Json.array(user, "joined_courses").add(courseId);
        }
        return Response.ok(new JsonPrimitive(true));
    }

    private Response thirdLogin(Request request) {
        JsonObject user = store.requireUser(request);
        String platform = Json.getString(request.bodyJson(), "platform", "");
        boolean bound = false;
        for (JsonObject t : Json.objects(Json.array(user, "third"))) {
            if (platform.equals(Json.getString(t, "platform", ""))) {
                bound = true;
            }
        }
        if (!bound) {
            throw ApiError.badRequest("该账号未绑定" + platform);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", Json.getInt(user, "user_id", 0));
        entry.addProperty("platform", platform);
        entry.addProperty("nick_name", Json.getString(user, "nick_name", null));
        entry.addProperty("new_user", platform.equals(Json.getString(user, "created_by", ""))
                && Json.getString(user, "mobile", null) == null);
        return Response.ok(entry);
    }

    private Response mobileRegistered(Request request) {
        return Response.ok(new JsonPrimitive(store.userByMobile(request.path("mobile")) != null));
    }
}
