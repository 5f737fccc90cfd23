package com.hy.path;

public class PathUtils {

    public static boolean isAbsolute(String s_full_path) {
        boolean result;

        result = s_full_path.startsWith("/");

        return result;
    }

}
