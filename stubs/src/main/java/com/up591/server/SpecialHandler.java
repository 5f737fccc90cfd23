// Stand-in backend (the app's server can't be had): specials (exam subjects), their groups, course packages and
// courses, with each course's price and open state for the signed-in user.
package com.up591.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

final class SpecialHandler {

    private final DataStore store;

    SpecialHandler(DataStore store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("GET", "/specials/groups", this::groups);
        router.add("GET", "/v1/specials", this::specials);
        router.add("GET", "/v1/specials/{packageId}", this::special);
        router.add("GET", "/v1/specials/{packageId}/assistant", this::assistant);
        router.add("GET", "/v1/course_package", this::coursePackage);
        router.add("GET", "/v1/packages/{packageId}/courses", this::packageCourses);
        router.add("GET", "/v1/courses/{courseId}/opened", this::opened);
        router.add("GET", "/v1/courses/{courseId}/joined", this::joined);
    }

    private Response groups(Request request) {
        JsonArray result = new JsonArray();
        for (JsonObject group : store.list("special_groups")) {
            JsonObject g = new JsonObject();
            g.addProperty("title", Json.getString(group, "title", ""));
            JsonArray simple = new JsonArray();
            for (Integer id : Json.ints(group, "specials")) {
                JsonObject special = store.special(id);
                if (special == null) {
                    continue;
                }
                JsonObject s = new JsonObject();
                s.addProperty("id", id);
                s.addProperty("title", Json.getString(special, "title", ""));
                simple.add(s);
            }
            g.add("simple_specials", simple);
            result.add(g);
        }
        return Response.raw(result);
    }

    private Response specials(Request request) {
        List<JsonObject> page = Json.page(store.list("specials"), request.queryInt("page", 0), request.queryInt("size", 20));
        JsonArray result = new JsonArray();
        for (JsonObject special : page) {
            result.add(specialJson(special));
        }
        return Response.ok(result);
    }

    private Response special(Request request) {
        int packageId = request.pathInt("packageId");
        JsonObject special = requireSpecial(packageId);
        JsonObject json = new JsonObject();
        json.addProperty("package_id", packageId);
        json.addProperty("title", Json.getString(special, "title", ""));
        if (request.queryBool("with_courses", true)) {
            JsonObject user = store.currentUser(request);
            boolean withStatus = request.queryBool("with_status", true);
            JsonArray courses = new JsonArray();
            for (JsonObject course : store.coursesOfPackage(packageId)) {
                JsonObject c = store.courseJson(course, user, packageId);
                if (!withStatus) {
                    c.remove("statu");
                }
                courses.add(c);
            }
            json.add("courses", courses);
        }
        return Response.ok(json);
    }

    private Response assistant(Request request) {
        JsonObject special = requireSpecial(request.pathInt("packageId"));
        JsonElement assistant = special.get("assistant");
        return Response.ok(assistant == null || !assistant.isJsonObject() ? JsonNull.INSTANCE : assistant.deepCopy());
    }

    private Response coursePackage(Request request) {
        List<JsonObject> page = Json.page(store.list("specials"), request.queryInt("page", 0), request.queryInt("size", 20));
        JsonArray specials = new JsonArray();
        for (JsonObject special : page) {
            specials.add(specialJson(special));
        }
        JsonObject json = new JsonObject();
        json.add("specials", specials);
        return Response.ok(json);
    }

    private Response packageCourses(Request request) {
        int packageId = request.pathInt("packageId");
        requireSpecial(packageId);
        JsonObject user = store.currentUser(request);
        JsonArray courses = new JsonArray();
        for (JsonObject course : store.coursesOfPackage(packageId)) {
            courses.add(store.courseJson(course, user, packageId));
        }
        return Response.ok(courses);
    }

    private Response opened(Request request) {
        JsonObject course = requireCourse(request.pathInt("courseId"));
        return Response.raw(new JsonPrimitive(store.isOpened(store.currentUser(request), course)));
    }

    private Response joined(Request request) {
        int courseId = request.pathInt("courseId");
        JsonObject course = requireCourse(courseId);
        JsonObject user = store.currentUser(request);
        boolean joined = user != null && store.isOpened(user, course) && Json.containsInt(user, "joined_courses", courseId);
        return Response.raw(new JsonPrimitive(joined));
    }

    private JsonObject specialJson(JsonObject special) {
        JsonObject json = new JsonObject();
        json.addProperty("package_id", Json.getInt(special, "package_id", 0));
        json.addProperty("title", Json.getString(special, "title", ""));
        json.add("courses", Json.intArray(Json.ints(special, "courses")));
        return json;
    }

    private JsonObject requireSpecial(int packageId) {
        JsonObject special = store.special(packageId);
        if (special == null) {
            throw ApiError.notFound("no special " + packageId);
        }
        return special;
    }

    private JsonObject requireCourse(int courseId) {
        JsonObject course = store.course(courseId);
        if (course == null) {
            throw ApiError.notFound("no course " + courseId);
        }
        return course;
    }
}
