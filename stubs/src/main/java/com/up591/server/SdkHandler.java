// Stand-in backend (the outside SDKs' servers can't be had): the lesson, exercise and assist SDKs' endpoints.
package com.up591.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class SdkHandler {

    private final DataStore store;
    private final Set<String> csSessions = new HashSet<>();
    private final Map<String, JsonObject> ocr = new HashMap<>();

    SdkHandler(DataStore store) {
        this.store = store;
    }

    void register(Router r) {
        r.add("GET", "/v1/areas", q -> areas(q.queryInt("project_id", 0)));
        r.add("GET", "/v1/locations", q -> areas(q.queryInt("package_id", q.queryInt("project_id", 0))));
        r.add("GET", "/v1/users/{uid}/course-list", this::courseList);
        r.add("GET", "/v1/advertisements", this::adverts);
        r.add("GET", "/v1/users/me/live-schedules", this::lives);
        r.add("GET", "/v1/resources/{id}", q -> Response.ok(row("resources", "resource_id", q.pathInt("id"))));
        r.add("GET", "/v1/online_params", q -> Response.ok(Json.object(store.root, "online_params")));
        r.add("GET", "/v1/cs/session", this::csSession);
        r.add("POST", "/cs/upload", this::csUpload);
        r.add("POST", "/v1/ocr/sessions", this::ocrStart);
        r.add("GET", "/v1/ocr/sessions/{id}/result", q -> Response.raw(ocr.computeIfAbsent(q.path("id"), k -> {
            throw ApiError.notFound("no OCR session " + k);
        })));
        r.add("POST", "/exercise/v1/courses/{courseId}/questions/simple", this::questions);
        r.add("GET", "/exercise/v1/courses/{courseId}/answer-spread", this::answerSpread);
        r.add("POST", "/exercise/v1/answers/sync", this::sync);
    }

    // areas (also the exam locations) of a special; a project is a special too
    private Response areas(int packageId) {
        JsonObject special = store.special(packageId);
        return Response.ok(special == null ? new JsonArray() : Json.array(special, "areas"));
    }

    // titles of the courses the user bought or joined
    private Response courseList(Request q) {
        JsonObject user = store.requireUser(q);
        if (q.pathInt("uid") != Json.getInt(user, "user_id", 0)) {
            throw new ApiError(403, 403, "not the signed-in user");
        }
        JsonArray titles = new JsonArray();
        for (JsonObject c : store.list("courses")) {
            int id = Json.getInt(c, "course_id", 0);
            if (Json.containsInt(user, "opened_courses", id) || Json.containsInt(user, "joined_courses", id)) {
                titles.add(Json.getString(c, "title", ""));
            }
        }
        return Response.ok(titles);
    }

    private Response adverts(Request q) {
        int position = q.queryInt("position", 0);
        JsonObject ad = new JsonObject();
        ad.addProperty("position", position);
        JsonArray items = new JsonArray();
        for (JsonObject a : store.list("advertisements")) {
            if (Json.getInt(a, "position", -1) == position) {
                items.add(a);
            }
        }
        ad.add("items", items);
        return Response.raw(ad);
    }

    // live lessons of the courses the user joined (and may open)
    private Response lives(Request q) {
        JsonObject user = store.requireUser(q);
        JsonArray result = new JsonArray();
        for (JsonObject live : store.list("live_schedules")) {
            int courseId = Json.getInt(live, "course_id", 0);
            JsonObject course = store.course(courseId);
            if (course != null && store.isOpened(user, course) && Json.containsInt(user, "joined_courses", courseId)) {
                JsonObject s = Json.pick(live, "live_id", "begin_time");
                s.add("uid", user.get("user_id"));
                result.add(s);
            }
        }
        return Response.ok(result);
    }

    private Response csSession(Request q) {
        store.requireUser(q);
        JsonObject json = new JsonObject();
        String session = UUID.randomUUID().toString();
        csSessions.add(session);
        json.addProperty("session", session);
        return Response.raw(json);
    }

    // the body is stored under its path (kept among the files)
    private Response csUpload(Request q) {
        String path = q.query("path");
        if (!csSessions.contains(q.query("session"))) {
            throw ApiError.unauthorized();
        }
        if (path == null || path.isEmpty() || q.body.length == 0) {
            throw ApiError.badRequest("path and file required");
        }
        store.files.put(path, new DataStore.StoredFile("application/octet-stream", q.body));
        JsonObject json = new JsonObject();
        json.addProperty("path", path);
        return Response.raw(json);
    }

    // each picture URL ends with an uploaded path; its MD5 names a sheet of the paper in answer_sheets
    private Response ocrStart(Request q) throws Exception {
        store.requireUser(q);
        JsonObject body = q.bodyJson();
        int paperId = Json.getInt(body, "paper_id", 0);
        row("papers", "paper_id", paperId);
        JsonObject result = new JsonObject();
        JsonArray questions = new JsonArray();
        int status = 1;
        for (JsonElement url : Json.array(body, "answer_pic_urls")) {
            JsonObject sheet = null;
            for (Map.Entry<String, DataStore.StoredFile> f : store.files.entrySet()) {
                if (url.getAsString().endsWith(f.getKey())) {
                    String md5 = String.format("%032x", new BigInteger(1,
                            MessageDigest.getInstance("MD5").digest(f.getValue().bytes)));
                    for (JsonObject s : store.list("answer_sheets")) {
                        if (Json.getInt(s, "paper_id", 0) == paperId && md5.equals(Json.getString(s, "picture_md5", ""))) {
                            sheet = s;
                        }
                    }
                }
            }
            if (sheet == null) {
                status = 2;
                continue;
            }
            if (!result.has("sheet_no")) {
                result.add("sheet_no", sheet.get("sheet_no"));
            }
            questions.addAll(Json.array(sheet, "questions"));
        }
        result.addProperty("status", questions.size() == 0 ? 2 : status);
        result.add("questions", questions);
        String id = UUID.randomUUID().toString();
        ocr.put(id, result);
        JsonObject json = new JsonObject();
        json.addProperty("session_id", id);
        return Response.raw(json);
    }

    // the named questions that the course's papers hold, in the order asked
    private Response questions(Request q) {
        int courseId = q.pathInt("courseId");
        Set<Integer> ofCourse = new HashSet<>();
        for (JsonObject p : store.list("papers")) {
            if (Json.getInt(p, "course_id", 0) == courseId) {
                ofCourse.addAll(Json.ints(p, "question_ids"));
            }
        }
        JsonArray result = new JsonArray();
        for (Integer id : Json.ints(q.bodyJson(), "question_ids")) {
            for (JsonObject question : store.list("questions")) {
                if (ofCourse.contains(id) && Json.getInt(question, "question_id", 0) == id) {
                    JsonObject json = question.deepCopy();
                    if (!q.queryBool("with_sub_questions", false)) {
                        json.remove("sub_questions");
                    }
                    result.add(json);
                }
            }
        }
        return Response.ok(result);
    }

    // the catalog tree from catalog_id (0 = the course), depth levels deep (0 = all)
    private Response answerSpread(Request q) {
        int courseId = q.pathInt("courseId");
        int catalogId = q.queryInt("catalog_id", 0);
        int depth = q.queryInt("depth", 0);
        JsonObject root = catalogId == 0 ? store.course(courseId) : row("catalogs", "catalog_id", catalogId);
        if (root == null) {
            throw ApiError.notFound("no course " + courseId);
        }
        JsonObject json = new JsonObject();
        json.add("answer_spread_data", node(courseId, catalogId, root, depth <= 0 ? Integer.MAX_VALUE : depth));
        return Response.raw(json);
    }

    private JsonObject node(int courseId, int id, JsonObject row, int levels) {
        JsonObject n = new JsonObject();
        n.addProperty("catalog_id", id);
        n.addProperty("title", Json.getString(row, "title", ""));
        JsonArray children = new JsonArray();
        for (JsonObject c : store.list("catalogs")) {
            if (levels > 0 && Json.getInt(c, "course_id", 0) == courseId && Json.getInt(c, "parent_id", 0) == id) {
                children.add(node(courseId, Json.getInt(c, "catalog_id", 0), c, levels - 1));
            }
        }
        n.add("children", children);
        return n;
    }

    // answers made offline join the user's answers; the data is how many were stored
    private Response sync(Request q) {
        JsonArray answers = Json.array(q.bodyJson(), "answers");
        Json.array(store.requireUser(q), "answers").addAll(answers);
        return Response.ok(new com.google.gson.JsonPrimitive(answers.size()));
    }

    private JsonObject row(String table, String key, int id) {
        for (JsonObject r : store.list(table)) {
            if (Json.getInt(r, key, 0) == id) {
                return r;
            }
        }
        throw ApiError.notFound("no " + key + " " + id);
    }
}
