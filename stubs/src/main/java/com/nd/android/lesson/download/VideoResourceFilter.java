// Stand-in for the lesson SDK's video resource filter: only video files are downloaded.
package com.nd.android.lesson.download;

import com.nd.hy.android.download.core.ResourceFilter;

import java.util.Locale;

public class VideoResourceFilter implements ResourceFilter {

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".m3u8", ".flv", ".mov", ".3gp", ".ts"};

    @Override
    public boolean accept(String url) {
        if (url == null) {
            return false;
        }
        String path = url.toLowerCase(Locale.US);
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        for (String ext : VIDEO_EXTENSIONS) {
            if (path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
