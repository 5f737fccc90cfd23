/*
 * Lists the device's storage roots as single-choice rows. The current choice comes from a
 * per-account cache entry and falls back to the first storage. A tap saves the new choice, points
 * DownloadManager at a folder under that storage, redraws the checks and tells the listener.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.nd.android.lesson.download.DownloadPosition;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.util.code.CodeUtils;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.StoreUtil;
import com.up591.android.R;

import java.io.File;
import java.util.List;

/** Storages for downloads; a pick is saved as the download position and becomes the download path. */
public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.Holder> {

    private final Context context;
    private final OnItemClickListener listener;
    private final List<String> paths;
    private final ObjectCache<String, DownloadPosition> cache;
    private final String key;
    private String selected;

    public PositionAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        paths = StoreUtil.getStoragePaths(context);
        cache = new ObjectCache<String, DownloadPosition>(context, "DOWNLOAD_POSITION_CACHE", DownloadPosition.class);
        // One saved position per account id, so each account reads back its own choice.
        key = "DOWNLOAD_POSITION_CACHE_" + AssistModule.INSTANCE.getUserState().getAccountId();
        DownloadPosition position = cache.get(key);
        // A saved path is kept even when it is not among the listed storages, and then no row is
        // checked. With no saved choice and no storages, selected is null and nothing is checked.
        selected = position != null ? position.getPath() : paths.isEmpty() ? null : paths.get(0);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String path = paths.get(position);
        CheckedTextView view = (CheckedTextView) holder.itemView;
        view.setText(name(context, position, path));
        view.setChecked(path.equals(selected));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = path;
                // The cached entry is what the constructor reads back next time. The download path
                // is a dot-prefixed, hidden folder named from the encoded package name.
                cache.put(key, new DownloadPosition(path));
                DownloadManager.getInstance().setDownloadPath(path + File.separator + "." + CodeUtils.encode(context.getPackageName()));
                // Every row is redrawn so the old choice loses its check.
                notifyDataSetChanged();
                listener.onItemClick();
            }
        });
    }

    /** The storage at this place in the list (the first is the phone's) with its free space. */
    public static String name(Context context, int position, String path) {
        // Labels depend only on position. The first storage is named as the phone and any other as
        // an SD card, each with its free space as formatted by StoreUtil.
        return context.getString(position == 0 ? R.string.download_position_phone : R.string.download_position_sd_card,
                StoreUtil.getAvalialeSizeFormat(path));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
