// Stand-in backend (the app's server can't be had): the signed-in user's notes of a course, paged, with the
// catalog and type filters.
package com.up591.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class NoteHandler {

    private final DataStore store;

    NoteHandler(DataStore store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("GET", "/v1/courses/{courseId}/notes", this::notes);
    }

    private Response notes(Request request) {
        JsonObject user = store.requireUser(request);
        int userId = Json.getInt(user, "user_id", 0);
        int courseId = request.pathInt("courseId");
        int catalogId = request.queryInt("catalog_id", 0);
        int page = request.queryInt("page", 0);
        int size = request.queryInt("size", 20);
        boolean firstQuery = request.queryBool("first_query", page == 0);
        boolean catalogFilter = request.queryBool("catalog_filter", false);
        boolean typeFilter = request.queryBool("type_filter", false);

        Set<Integer> catalogs = catalogFilter ? subtree(courseId, catalogId) : null;
        List<JsonObject> matching = new ArrayList<JsonObject>();
        for (JsonObject note : store.list("notes")) {
            if (Json.getInt(note, "user_id", 0) != userId || Json.getInt(note, "course_id", 0) != courseId) {
                continue;
            }
            if (catalogs != null && !catalogs.contains(Json.getInt(note, "catalog_id", 0))) {
                continue;
            }
            if (typeFilter && Json.getBool(note, "collected", false)) {
                continue;
            }
            matching.add(note);
        }
        Collections.sort(matching, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byTime = Json.getString(b, "create_time", "").compareTo(Json.getString(a, "create_time", ""));
                return byTime != 0 ? byTime : Integer.compare(Json.getInt(b, "note_id", 0), Json.getInt(a, "note_id", 0));
            }
        });

        Set<Integer> questionIds = new LinkedHashSet<Integer>();
        for (JsonObject note : matching) {
            questionIds.add(Json.getInt(note, "question_id", 0));
        }
        JsonArray notes = new JsonArray();
        for (JsonObject note : Json.page(matching, page, size)) {
            notes.add(Json.pick(note, "note_id", "question_id", "catalog_id", "content", "create_time"));
        }
        JsonObject json = new JsonObject();
        json.addProperty("total_count", matching.size());
        json.addProperty("total_question_count", questionIds.size());
        if (firstQuery) {
            json.add("question_ids", Json.intArray(new ArrayList<Integer>(questionIds)));
        }
        json.add("note_lists", notes);
        return Response.ok(json);
    }

    private Set<Integer> subtree(int courseId, int rootId) {
        Set<Integer> result = new HashSet<Integer>();
        result.add(rootId);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (JsonObject catalog : store.list("catalogs")) {
                if (Json.getInt(catalog, "course_id", courseId) != courseId) {
                    continue;
                }
                int id = Json.getInt(catalog, "catalog_id", 0);
                if (!result.contains(id) && result.contains(Json.getInt(catalog, "parent_id", 0))) {
                    result.add(id);
                    grown = true;
                }
            }
        }
        return result;
    }
}
