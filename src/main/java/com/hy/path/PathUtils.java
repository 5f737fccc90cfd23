/*
 * Reports whether a path begins with "/"; a null path throws NullPointerException.
 */
package com.hy.path;

public class PathUtils {

    public static boolean isAbsolute(String fullPath) {
        return fullPath.startsWith("/");
    }

}
