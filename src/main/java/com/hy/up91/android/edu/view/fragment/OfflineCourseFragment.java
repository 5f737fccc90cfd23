/*
 * Lists each finished file found recursively under the download directories, rescanning on every
 * resume so new or deleted downloads show up. A tapped file is opened with ACTION_VIEW, using a
 * MIME type guessed from its extension. files and the adapter's names are built in the same order,
 * so a row position indexes both.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseFragment;
import com.nd.android.lesson.util.DownloadPathUtil;
import com.up591.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The downloaded course files under the download folders; a tap opens one in a viewer app. */
public class OfflineCourseFragment extends EduBaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Parallel to the adapter rows; onItemClick reads it by position.
     */
    private final List<File> files = new ArrayList<File>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_offline_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        listView = findView(R.id.lv_offline);
        ((TextView) findView(R.id.tv_offline_empty)).setText(R.string.offline_course_empty);
        listView.setEmptyView(findView(R.id.tv_offline_empty));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before each rescan so entries do not pile up across resumes.
        files.clear();
        for (String path : DownloadPathUtil.getDownloadPaths(false)) {
            collect(new File(path));
        }
        List<String> names = new ArrayList<String>();
        for (File file : files) {
            names.add(file.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    private void collect(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for plain files and for missing or unreadable paths; only real
        // files are kept, so a missing download folder adds nothing.
        if (children == null) {
            // Partial downloads written as ".tmp", as PaperLoadDialog does, are left out.
            if (file.isFile() && !file.getName().endsWith(".tmp")) {
                files.add(file);
            }
            return;
        }
        for (File child : children) {
            // downloaded papers (<download path>/papers) are on the paper tab
            if (!child.getName().equals("papers")) {
                collect(child);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Uri uri = Uri.fromFile(files.get(position));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type));
        } catch (RuntimeException e) {
            showMessage(getString(R.string.offline_course_open_fail));
        }
    }
}
