/*
 * Keeps a per-user JSON list of downloaded PaperModels in the "offline_papers" preferences.
 * PaperLoadDialog appends to it through recordDownloadedPaper, and each resume reads it back. On
 * resume each entry's download state is refreshed, and entries not fully downloaded are left out
 * of the screen but stay stored. Tapping opens a paper; a long tap deletes its file and reloads,
 * so it drops out of the list.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.view.base.EduBaseFragment;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.model.PaperModel;
import com.nd.hy.android.hermes.assist.paper.PaperDownloadHelper;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The user's downloaded papers (recorded by PaperLoadDialog); tap opens, long tap deletes. */
public class OfflinePaperFragment extends EduBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ListView listView;
    /**
     * Replaced on each resume; its order matches the adapter rows that click handlers index by
     * position.
     */
    private List<PaperModel> papers = new ArrayList<PaperModel>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_offline_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        listView = findView(R.id.lv_offline);
        ((TextView) findView(R.id.tv_offline_empty)).setText(R.string.offline_paper_empty);
        listView.setEmptyView(findView(R.id.tv_offline_empty));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filtering below changes only this in-memory list, never the stored JSON.
        papers = read();
        for (Iterator<PaperModel> it = papers.iterator(); it.hasNext(); ) {
            PaperModel paper = it.next();
            PaperDownloadHelper.refreshDownloadState(paper);
            if (!paper.isDonwloadCompleted()) {
                it.remove();
            }
        }
        List<String> titles = new ArrayList<String>();
        for (PaperModel paper : papers) {
            titles.add(paper.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PaperDownloadHelper.openPaper(getActivity(), papers.get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PaperDownloadHelper.getPaperFile(getActivity(), papers.get(position)).delete();
        // Reloads, and the deleted paper now fails the completion check and disappears.
        onResume();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("offline_papers", Context.MODE_PRIVATE);
    }

    private static String key() {
        // One list per user; user id 42 gives the key "papers_42".
        return "papers_" + AssistModule.INSTANCE.getUserState().getUserId();
    }

    private static List<PaperModel> read() {
        // The "[]" default yields an empty list when nothing is stored, and the null check covers
        // a stored "null".
        List<PaperModel> list = new Gson().fromJson(prefs().getString(key(), "[]"), new TypeToken<List<PaperModel>>() {
        }.getType());
        return list == null ? new ArrayList<PaperModel>() : list;
    }

    /**
     * Package-private entry point used by PaperLoadDialog after a successful download.
     */
    static void recordDownloadedPaper(PaperModel model) {
        List<PaperModel> list = read();
        for (Iterator<PaperModel> it = list.iterator(); it.hasNext(); ) {
            // An entry with the same paper id is removed first, so downloading again moves the
            // paper to the end instead of duplicating it.
            if (it.next().getPaperId() == model.getPaperId()) {
                it.remove();
            }
        }
        list.add(model);
        // apply() writes to disk in the background; reads in this process see the new value at
        // once.
        prefs().edit().putString(key(), new Gson().toJson(list)).apply();
    }
}
