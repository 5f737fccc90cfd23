// Stand-in for the commons string encoder: encode gives the MD5 hex digest of a string, as CodeUtils.encode.
package com.nd.hy.android.commons.util.code;

public class StringEncoder {

    public static String encode(String text) {
        return CodeUtils.encode(text);
    }
}
