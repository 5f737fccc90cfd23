// Stand-in for the lesson SDK's download position: the storage root that the user chose for downloads.
package com.nd.android.lesson.download;

import java.io.Serializable;

public class DownloadPosition implements Serializable {

    private String path;

    public DownloadPosition(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
