package com.hy.up91.android.edu.helper;

import android.os.Handler;
import android.os.Looper;

import com.nd.hy.android.hermes.assist.AssistModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The learning-platform uid of the user. Work that needs it waits until it is known.
 */
public final class UidHelper {

    private static final List<Runnable> PENDING = new ArrayList<Runnable>();

    private UidHelper() {
    }

    /** The uid, 0 while it is not known. */
    public static long getUid() {
        return AssistModule.INSTANCE.getUserState().getUid();
    }

    /** Runs the task at once when the uid is known, otherwise once it becomes known. */
    public static void whenUidReady(Runnable task) {
        if (task == null) {
            return;
        }
        if (getUid() != 0) {
            task.run();
            return;
        }
        synchronized (PENDING) {
            PENDING.add(task);
        }
    }

    /** Called after a sign-in: runs the waiting tasks on the main thread if the uid is known now. */
    public static void onUidReady() {
        if (getUid() == 0) {
            return;
        }
        final List<Runnable> tasks;
        synchronized (PENDING) {
            tasks = new ArrayList<Runnable>(PENDING);
            PENDING.clear();
        }
        if (tasks.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Runnable task : tasks) {
                    task.run();
                }
            }
        });
    }

    /** Drops the waiting tasks (the user signed out). */
    public static void reset() {
        synchronized (PENDING) {
            PENDING.clear();
        }
    }
}
