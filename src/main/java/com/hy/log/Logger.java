/*
 * Gates all log output on a static switch that starts off, so nothing prints until init(true, ...)
 * runs. Public calls route through logWithLevel, which drops empty tags or text. It then either
 * sends tag and text to logcat via printLog, or prints only the text to standard out, depending on
 * the stored mode.
 */
package com.hy.log;

import android.text.TextUtils;
import android.util.Log;

import com.hy.text.TextTruncator;

public class Logger {

    private static boolean enabled;
    private static int outputMode = 0;

    /** mode 0 writes to logcat, any other value to the console. */
    public static void init(boolean on, int mode) {
        enabled = on;
        outputMode = mode;
    }

    /**
     * A String tag picks this overload and is used verbatim; any other object goes to the overload
     * below, which tags with its class's simple name.
     */
    public static void log(String tag, String runInfo) {
        logWithLevel(1, tag, runInfo);
    }

    public static void log(Object tagObj, String runInfo) {
        logWithLevel(1, tagObj, runInfo);
    }

    public static void logThrowable(Throwable throwable) {
        if (enabled && throwable != null) {
            throwable.printStackTrace();
        }
    }

    private static boolean isValid(Object tagObj, String text) {
        return tagObj != null && !TextUtils.isEmpty(text);
    }

    private static boolean isValid(String tag, String text) {
        return !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(text);
    }

    private static void logWithLevel(int level, Object tagObj, String text) {
        if (enabled && isValid(tagObj, text)) {
            if (outputMode == 0) {
                // An object tag becomes its class's simple name, so a Logger instance would log
                // under the tag "Logger".
                printLog(level, tagObj.getClass().getSimpleName(), text);
            } else {
                printConsole(text);
            }
        }
    }

    private static void logWithLevel(int level, String tag, String text) {
        if (enabled && isValid(tag, text)) {
            if (outputMode == 0) {
                printLog(level, tag, text);
            } else {
                printConsole(text);
            }
        }
    }

    /*
     * tag is cut to 23 characters; type 1 = debug, 2 = error
     */
    private static void printLog(int type, String tag, String txt) {
        String newTag = TextTruncator.truncate(23, tag);

        // Levels other than 1 and 2 produce no output at all.
        switch (type) {
            case 1:
                Log.d(newTag, txt);
                break;
            case 2:
                Log.e(newTag, txt);
                break;

            default:
                break;
        }

    }

    private static void printConsole(String txt) {
        System.out.println(txt);
    }

}
