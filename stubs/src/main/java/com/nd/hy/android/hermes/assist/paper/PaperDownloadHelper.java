// Stand-in for the hermes assist library's paper download helper: where downloaded papers live, their state, opening them.
package com.nd.hy.android.hermes.assist.paper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.model.PaperModel;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.io.File;

public class PaperDownloadHelper {

    // <download path>/papers/<paperId>_<version>.pdf (files/papers before a download path is set)
    public static File getPaperFile(Context context, PaperModel model) {
        DownloadManager manager = DownloadManager.getInstance();
        File root = manager.isInited() ? new File(manager.getDownloadPath()) : context.getFilesDir();
        return new File(new File(root, "papers"), model.getPaperId() + "_" + model.getVersion() + ".pdf");
    }

    public static void refreshDownloadState(PaperModel model) {
        model.setDonwloadCompleted(getPaperFile(AppContextHolder.getContext(), model).length() > 0);
    }

    public static void openPaper(Activity activity, PaperModel model) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(getPaperFile(activity, model)), "application/pdf");
        try {
            activity.startActivity(Intent.createChooser(intent, model.getTitle()));
        } catch (RuntimeException e) {
            Toast.makeText(activity, "没有可以打开该试卷的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
