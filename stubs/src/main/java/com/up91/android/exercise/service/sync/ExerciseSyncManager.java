// Stand-in for the exercise SDK's sync of answers made offline: a per-user queue in preferences, sent to the server.
package com.up91.android.exercise.service.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.view.common.ExerciseSessionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The queue belongs to the session's user; syncCache sends it in the background and empties it on success. */
public class ExerciseSyncManager {

    private static final String PREFS = "exercise_sync_cache";
    private static final Gson GSON = new Gson();

    private static String sKey;
    private static List<Map<String, Object>> sPending = new ArrayList<Map<String, Object>>();

    /** Binds the queue to the session's user. */
    public static synchronized void initCache() {
        sKey = "PENDING_ANSWERS_" + ExerciseSessionHelper.userId;
        sPending = new ArrayList<Map<String, Object>>();
    }

    /** Reads the user's stored queue. */
    public static synchronized void loadCache() {
        if (sKey == null) {
            initCache();
        }
        sPending = read(sKey);
    }

    /** Sends the queued answers, if any. */
    public static void syncCache() {
        final String key;
        final List<Map<String, Object>> batch;
        synchronized (ExerciseSyncManager.class) {
            if (sKey == null || sPending.isEmpty()) {
                return;
            }
            key = sKey;
            batch = new ArrayList<Map<String, Object>>(sPending);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> body = new HashMap<String, Object>();
                    body.put("answers", batch);
                    BaseEntry<Integer> result = AppClient.INSTANCE.getApi().syncAnswers(body);
                    result.throwRuntimeExceptionIfError();
                    synchronized (ExerciseSyncManager.class) {
                        List<Map<String, Object>> stored = read(key);
                        stored.removeAll(batch);
                        prefs().edit().putString(key, GSON.toJson(stored)).apply();
                        if (key.equals(sKey)) {
                            sPending.removeAll(batch);
                        }
                    }
                } catch (RuntimeException e) {
                    Log.w("ExerciseSyncManager", "sync failed: " + e.getMessage());
                }
            }
        }, "exercise-sync").start();
    }

    private static List<Map<String, Object>> read(String key) {
        String json = prefs().getString(key, null);
        List<Map<String, Object>> stored = null;
        if (json != null) {
            try {
                stored = GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                }.getType());
            } catch (RuntimeException e) {
                stored = null;
            }
        }
        return stored != null ? stored : new ArrayList<Map<String, Object>>();
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
