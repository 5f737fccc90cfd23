// Stand-in for the Gensee video SDK's string helper.
package com.gensee.utils;

public class StringUtil {

    /** True for null, empty or whitespace-only text. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
