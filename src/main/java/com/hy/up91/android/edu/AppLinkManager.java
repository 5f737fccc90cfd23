/*
 * Keeps one process-wide link URI whose path contains "applink", maps that path to a numeric type
 * and exposes its last segment. setUri filters what is stored, hasUri and clear track it, and the
 * getters return -1 or null while nothing is held.
 */
package com.hy.up91.android.edu;

import android.net.Uri;

import com.mars.smartbaseutils.utils.StringUtils;

public class AppLinkManager {

    private static AppLinkManager instance;

    private final String appLinkKey = "applink";

    private AppLinkManager() {

    }

    public static AppLinkManager getInstance() {
        if (instance == null) {
            instance = new AppLinkManager();
        }
        return instance;
    }

    private Uri uri;

    public void setUri(Uri uri) {
        if (uri == null) {
            return;
        }
        String path = uri.getPath();
        // A rejected URI leaves any previously stored URI in place.
        if (StringUtils.isEmpty(path) || !path.contains(appLinkKey)) {
            return;
        }
        this.uri = uri;
    }

    public void clear() {
        this.uri = null;
    }

    public boolean hasUri() {
        return this.uri != null;
    }

    public int getType() {
        if (uri == null) {
            return -1;
        }
        String path = uri.getPath();
        if (StringUtils.isEmpty(path)) {
            return -1;
        }
        int result = -1;
        // The checks run in order, so a path with both "course" and "book" gives 1,
        // "/applink/questionbank/7" gives 0, and an unmatched path gives -1.
        if (path.contains("course")) {
            result = 1;
        } else if (path.contains("questionbank")) {
            result = 0;
        } else if (path.contains("book")) {
            result = 2;
        } else if (path.contains("simulate")) {
            result = 3;
        }
        return result;
    }

    public String getLastSegment() {
        if (hasUri()) {
            return uri.getLastPathSegment();
        }
        return null;
    }
}
