// Stand-in for the lesson SDK's download path helper.
package com.nd.android.lesson.util;

import android.content.Context;
import android.os.Environment;

import com.nd.hy.android.download.core.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadPathUtil {

    /**
     * @param currentOnly true: just the download path in use; false: also the same folder on every other storage
     *                    the app can write to (downloads made before the user moved them).
     */
    public static List<String> getDownloadPaths(boolean currentOnly) {
        List<String> paths = new ArrayList<String>();
        String current = null;
        if (DownloadManager.getInstance().isInited()) {
            current = DownloadManager.getInstance().getDownloadPath();
            paths.add(current);
        }
        if (currentOnly) {
            return paths;
        }
        String folder = current != null ? new File(current).getName() : "." + DownloadManager.context().getPackageName();
        List<String> roots = new ArrayList<String>();
        roots.add(Environment.getExternalStorageDirectory().getPath());
        Context context = DownloadManager.context();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                // <root>/Android/data/<package>/files -> <root>
                String path = dir.getPath();
                int cut = path.indexOf(File.separator + "Android" + File.separator);
                roots.add(cut > 0 ? path.substring(0, cut) : path);
            }
        }
        for (String root : roots) {
            String path = root + File.separator + folder;
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        return paths;
    }
}
