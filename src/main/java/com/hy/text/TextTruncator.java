/*
 * Caps text at maxl characters, so truncate(3, "abcdef") gives "abc"; null or empty input yields
 * the literal "null".
 */
package com.hy.text;

import android.text.TextUtils;

public class TextTruncator {

    public static String truncate(int maxl, String text) {
        String result = text;
        if (TextUtils.isEmpty(result)) {
            result = "null";
        } else {
            result = text.length() > maxl ? text.substring(0, maxl) : text;
        }

        return result;
    }

}
