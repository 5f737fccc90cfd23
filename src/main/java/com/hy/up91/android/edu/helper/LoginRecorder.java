/*
 * Stores one Record per user id in the LOGIN_RECORD store, holding the enum name of the sign-in
 * type and the time of the call. A null type stores nothing.
 */
package com.hy.up91.android.edu.helper;

import com.hy.up91.android.edu.service.AppUserState;
import com.hy.up91.android.edu.service.cache.LocalStore;
import com.hy.up91.android.edu.service.model.LoginSolutionType;

/**
 * Keeps, per user, how and when the user last signed in.
 */
public final class LoginRecorder {

    private static final String STORE = "LOGIN_RECORD";

    private LoginRecorder() {
    }

    public static void record(LoginSolutionType type) {
        if (type == null) {
            return;
        }
        Record record = new Record();
        record.type = type.name();
        record.time = System.currentTimeMillis();
        // The user id is read when this runs, so the call must come after the sign-in has set the
        // current user. Each new sign-in replaces that user's earlier record.
        LocalStore.put(STORE, String.valueOf(AppUserState.currentUserId()), record);
    }

    static final class Record {
        String type;
        long time;
    }
}
