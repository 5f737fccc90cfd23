// Stand-in for the hermes screen plumbing shared by the base screens: @Restore field filling and loader ids.
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.util.Log;

import com.nd.hy.android.commons.data.Restore;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScreenSupport {

    private static final AtomicInteger LOADER_IDS = new AtomicInteger(1000);

    private ScreenSupport() {
    }

    public static int generateLoaderId() {
        return LOADER_IDS.incrementAndGet();
    }

    public static void restore(Object target, Bundle source) {
        if (target == null || source == null) {
            return;
        }
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            if (type.getName().startsWith("android.")) {
                break;
            }
            for (Field field : type.getDeclaredFields()) {
                Restore restore = field.getAnnotation(Restore.class);
                if (restore == null || !source.containsKey(restore.value())) {
                    continue;
                }
                Object value = source.get(restore.value());
                if (value == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    Log.w("Restore", "cannot restore " + field + " from " + value.getClass().getName(), e);
                }
            }
        }
    }
}
