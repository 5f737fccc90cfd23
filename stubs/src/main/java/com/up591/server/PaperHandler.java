// Stand-in backend (the app's server can't be had): the papers of a course with paging and the area, year,
// type and status filters, and the filter options (simulate modules) of a course.
package com.up591.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

final class PaperHandler {

    private final DataStore store;

    PaperHandler(DataStore store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("GET", "/v1/courses/{courseId}/papers", this::papers);
        router.add("GET", "/v1/courses/{courseId}/simulates", this::simulates);
        router.add("GET", "/exercise/v1/courses/{courseId}/papers/{paperId}", this::exercisePaper);
        router.add("GET", "/papers/{paperId}/file", this::paperFile);
    }

    // a paper's file (download_url "papers/{id}/file"): the paper as the list answers it
    private Response paperFile(Request request) {
        JsonObject paper = null;
        for (JsonObject p : store.list("papers")) {
            paper = Json.getInt(p, "paper_id", 0) == request.pathInt("paperId") ? p : paper;
        }
        if (paper == null) {
            throw ApiError.notFound("no paper " + request.path("paperId"));
        }
        return Response.bytes("application/pdf", paperJson(paper).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private Response papers(Request request) {
        int courseId = request.pathInt("courseId");
        int areaId = request.queryInt("area_id", 0);
        int year = request.queryInt("year", 0);
        int paperType = request.queryInt("paper_type", 0);
        int status = request.queryInt("status", -1);
        int page = request.queryInt("page", 0);
        int size = request.queryInt("size", 20);
        boolean withUserStatus = request.queryBool("with_user_status", false);
        JsonObject user = store.currentUser(request);
        if (status != -1 && user == null) {
            throw ApiError.unauthorized();
        }

        List<JsonObject> matching = new ArrayList<JsonObject>();
        for (JsonObject paper : store.list("papers")) {
            if (Json.getInt(paper, "course_id", 0) != courseId) {
                continue;
            }
            if (areaId != 0 && Json.getInt(paper, "area_id", 0) != areaId) {
                continue;
            }
            if (year != 0 && Json.getInt(paper, "year", 0) != year) {
                continue;
            }
            if (paperType != 0 && Json.getInt(paper, "paper_type", 0) != paperType) {
                continue;
            }
            if (status != -1 && statusOf(user, paper) != status) {
                continue;
            }
            matching.add(paper);
        }
        Collections.sort(matching, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byYear = Integer.compare(Json.getInt(b, "year", 0), Json.getInt(a, "year", 0));
                return byYear != 0 ? byYear : Integer.compare(Json.getInt(a, "paper_id", 0), Json.getInt(b, "paper_id", 0));
            }
        });

        JsonArray items = new JsonArray();
        JsonArray userStatus = new JsonArray();
        JsonArray userScores = new JsonArray();
        for (JsonObject paper : Json.page(matching, page, size)) {
            items.add(paperJson(paper));
            int paperId = Json.getInt(paper, "paper_id", 0);
            if (withUserStatus) {
                JsonObject s = new JsonObject();
                s.addProperty("paper_id", paperId);
                s.addProperty("status", statusOf(user, paper));
                userStatus.add(s);
                JsonObject entry = userPaper(user, paperId);
                if (entry != null && Json.getInt(entry, "status", 0) == 2 && entry.has("score")) {
                    JsonObject score = new JsonObject();
                    score.addProperty("paper_id", paperId);
                    score.add("score", entry.get("score").deepCopy());
                    userScores.add(score);
                }
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("total_count", matching.size());
        json.add("items", items);
        json.add("user_status", userStatus);
        json.add("user_scores", userScores);
        return Response.ok(json);
    }

    private JsonObject paperJson(JsonObject paper) {
        JsonObject item = paper.deepCopy();
        item.remove("question_ids");
        List<Integer> questionIds = Json.ints(paper, "question_ids");
        item.addProperty("question_count", questionIds.size());
        StringBuilder ids = new StringBuilder();
        for (Integer id : questionIds) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        item.addProperty("question_id_str", ids.toString());
        String url = Json.getString(paper, "download_url", "http");
        if (!url.isEmpty() && !url.startsWith("http")) {
            item.addProperty("download_url", store.baseUrl + url.replaceFirst("^/", ""));
        }
        return item;
    }

    // the exercise SDK's paper: [paper] with the user's paper_status and user_score, [] when there is none
    private Response exercisePaper(Request request) {
        JsonObject user = store.currentUser(request);
        JsonArray result = new JsonArray();
        for (JsonObject paper : store.list("papers")) {
            int paperId = Json.getInt(paper, "paper_id", 0);
            if (paperId == request.pathInt("paperId") && Json.getInt(paper, "course_id", 0) == request.pathInt("courseId")) {
                JsonObject item = paperJson(paper);
                item.addProperty("paper_status", statusOf(user, paper));
                JsonObject entry = userPaper(user, paperId);
                if (entry != null && entry.has("score")) {
                    item.add("user_score", entry.get("score"));
                }
                result.add(item);
            }
        }
        return Response.ok(result);
    }

    private Response simulates(Request request) {
        int courseId = request.pathInt("courseId");
        TreeSet<Integer> areaIds = new TreeSet<Integer>();
        TreeSet<Integer> years = new TreeSet<Integer>(Collections.<Integer>reverseOrder());
        TreeSet<Integer> typeIds = new TreeSet<Integer>();
        for (JsonObject paper : store.list("papers")) {
            if (Json.getInt(paper, "course_id", 0) != courseId) {
                continue;
            }
            if (Json.getInt(paper, "area_id", 0) != 0) {
                areaIds.add(Json.getInt(paper, "area_id", 0));
            }
            if (Json.getInt(paper, "year", 0) != 0) {
                years.add(Json.getInt(paper, "year", 0));
            }
            if (Json.getInt(paper, "paper_type", 0) != 0) {
                typeIds.add(Json.getInt(paper, "paper_type", 0));
            }
        }
        JsonArray areas = new JsonArray();
        for (Integer id : areaIds) {
            JsonObject area = new JsonObject();
            area.addProperty("area_id", id);
            area.addProperty("area_name", name("paper_areas", "area_id", id, "area_name"));
            areas.add(area);
        }
        JsonArray types = new JsonArray();
        for (Integer id : typeIds) {
            JsonObject type = new JsonObject();
            type.addProperty("type_id", id);
            type.addProperty("type_name", name("paper_types", "type_id", id, "type_name"));
            types.add(type);
        }

        List<JsonObject> modules = new ArrayList<JsonObject>();
        for (JsonObject simulate : store.list("simulates")) {
            if (Json.getInt(simulate, "course_id", 0) == courseId) {
                modules.add(simulate);
            }
        }
        if (modules.isEmpty()) {
            JsonObject module = new JsonObject();
            module.addProperty("module_id", courseId);
            module.addProperty("title", "模拟考试");
            modules.add(module);
        }
        JsonArray result = new JsonArray();
        for (JsonObject module : modules) {
            JsonObject json = new JsonObject();
            json.addProperty("module_id", Json.getInt(module, "module_id", 0));
            json.addProperty("title", Json.getString(module, "title", ""));
            json.add("filter_areas", areas.deepCopy());
            json.add("filter_years", Json.intArray(new ArrayList<Integer>(years)));
            json.add("paper_types", types.deepCopy());
            result.add(json);
        }
        return Response.ok(result);
    }

    private String name(String table, String idField, int id, String nameField) {
        for (JsonObject row : store.list(table)) {
            if (Json.getInt(row, idField, 0) == id) {
                return Json.getString(row, nameField, String.valueOf(id));
            }
        }
        return String.valueOf(id);
    }

    private JsonObject userPaper(JsonObject user, int paperId) {
        if (user == null) {
            return null;
        }
        int userId = Json.getInt(user, "user_id", 0);
        for (JsonObject entry : store.list("user_papers")) {
            if (Json.getInt(entry, "user_id", 0) == userId && Json.getInt(entry, "paper_id", 0) == paperId) {
                return entry;
            }
        }
        return null;
    }

    private int statusOf(JsonObject user, JsonObject paper) {
        JsonObject entry = userPaper(user, Json.getInt(paper, "paper_id", 0));
        return entry == null ? 0 : Json.getInt(entry, "status", 0);
    }
}
