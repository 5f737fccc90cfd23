// Stand-in for the hermes assist library's storage helper: storage roots, sizes and size texts.
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StoreUtil {

    public static long getTotalSize(String path) {
        StatFs fs = statFs(path);
        return fs == null ? 0L : fs.getTotalBytes();
    }

    public static long getAvalialeSize(String path) {
        StatFs fs = statFs(path);
        return fs == null ? 0L : fs.getAvailableBytes();
    }

    public static String getAvalialeSizeFormat(String path) {
        return formatSize2Str(getAvalialeSize(path));
    }

    public static String formatSize2Str(long size) {
        if (size < 1024) {
            return size + "B";
        }
        int unit = Math.min(4, (int) (Math.log(size) / Math.log(1024)));
        return String.format(Locale.US, "%.2f%sB", size / Math.pow(1024, unit), "KMGT".charAt(unit - 1));
    }

    // the primary external storage, then any other storage the app has files on
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory().getPath());
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (dir != null) {
                String root = dir.getPath().replaceFirst("/Android/data/.*$", "");
                if (!paths.contains(root)) {
                    paths.add(root);
                }
            }
        }
        return paths;
    }

    private static StatFs statFs(String path) {
        return path != null && new File(path).exists() ? new StatFs(path) : null;
    }
}
