// Stand-in for the hermes assist library's date helper: time strings to epoch milliseconds.
package com.nd.hy.android.hermes.assist.util;

import java.util.Date;

public class DateUtil {

    public static long formatLong(String time) {
        Date date = TimeUtil.parseServerTime(time);
        return date == null ? 0L : date.getTime();
    }
}
