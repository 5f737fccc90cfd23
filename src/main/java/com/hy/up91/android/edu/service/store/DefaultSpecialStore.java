/*
 * Saves and reads one course package under a fixed store name and key in LocalStore.
 */
package com.hy.up91.android.edu.service.store;

import com.hy.up91.android.edu.service.cache.LocalStore;
import com.hy.up91.android.edu.service.model.CoursePackage;

/**
 * The course package tree kept as the default specials of the device.
 */
public final class DefaultSpecialStore {

    private static final String STORE = "DEFAULT_SPECIAL";
    private static final String KEY = "COURSE_PACKAGE";

    private DefaultSpecialStore() {
    }

    /**
     * Reads the package from the store on each call. A missing package, a null specials list and
     * an empty one all count as empty.
     */
    public static boolean isEmpty() {
        CoursePackage coursePackage = get();
        return coursePackage == null || coursePackage.getSpecials() == null || coursePackage.getSpecials().isEmpty();
    }

    public static void save(CoursePackage coursePackage) {
        LocalStore.put(STORE, KEY, coursePackage);
    }

    public static CoursePackage get() {
        return LocalStore.get(STORE, KEY, CoursePackage.class);
    }
}
