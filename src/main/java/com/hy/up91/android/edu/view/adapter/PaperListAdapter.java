/*
 * Shows each paper with a title, a status label and, when the paper has a download URL, a download
 * icon. The list belongs to the adapter: setData replaces it, appendData adds to it, and
 * notifyPaperChanged copies download state in from a PaperModel. Row taps branch on the paper's
 * status at tap time. Statuses 1 and 2 start exercise screens directly and need an Activity as
 * context. Other statuses and download taps go to PaperItemListener, which must be set before a
 * tap.
 */
package com.hy.up91.android.edu.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.up91.android.edu.view.listener.PaperItemListener;
import com.nd.hy.android.hermes.assist.model.PaperModel;
import com.nd.hy.android.hermes.assist.paper.PaperDownloadHelper;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;

/**
 * A row tap opens the paper by status (0 prepare via the listener, 1 continue, 2 result); the
 * download mark of a downloadable paper goes to the listener.
 */
public class PaperListAdapter extends RecyclerView.Adapter<PaperListAdapter.Holder> {

    private final Context context;
    private final List<Paper> papers = new ArrayList<Paper>();
    private final String[] statusNames;
    private PaperItemListener listener;

    public PaperListAdapter(Context context) {
        this.context = context;
        // Labels are offset by one: entry 0 belongs to status -1 and entry s+1 to status s, the
        // same offset the paper filter dialog uses.
        statusNames = context.getResources().getStringArray(R.array.paperStatus);
    }

    public void setPaperItemListener(PaperItemListener listener) {
        this.listener = listener;
    }

    public void setData(List<Paper> data) {
        papers.clear();
        papers.addAll(data);
        notifyDataSetChanged();
    }

    public void appendData(List<Paper> data) {
        papers.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Matches by paper id and updates every match, refreshing only those rows.
     */
    public void notifyPaperChanged(PaperModel model) {
        for (int i = 0; i < papers.size(); i++) {
            if (papers.get(i).getPaperId() == model.getPaperId()) {
                papers.get(i).setDonwloadCompleted(model.isDonwloadCompleted());
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_paper_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Paper paper = papers.get(position);
        holder.title.setText(paper.getTitle());
        int status = paper.getPaperStatus();
        // Example: status 1 shows statusNames[2]. A negative status, or one whose label would fall
        // past the array, shows an empty label.
        holder.status.setText(status >= 0 && status + 1 < statusNames.length ? statusNames[status + 1] : "");
        if (TextUtils.isEmpty(paper.getDownloadUrl())) {
            holder.download.setVisibility(View.GONE);
        } else {
            PaperModel model = new PaperModel();
            model.setPaperId(paper.getPaperId());
            model.setVersion(paper.getVersion());
            model.setDownloadUrl(paper.getDownloadUrl());
            // The icon reflects whatever download state this call leaves in the model, so the
            // state is re-read on every bind.
            PaperDownloadHelper.refreshDownloadState(model);
            holder.download.setVisibility(View.VISIBLE);
            holder.download.setImageResource(model.isDonwloadCompleted() ? R.drawable.ic_paper_downloaded : R.drawable.ic_paper_download);
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDownloadedClick(paper);
                }
            });
        }
        // Status is read when the row is tapped, not when it is bound, so a later change on the
        // same Paper object takes effect without rebinding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paper.getPaperStatus() == 1) {
                    ExerciseLauncher.startExercise((Activity) context, paper, ExerciseType.RACE_CONTINUE_QUIT_NORMAL_RESPONSE);
                } else if (paper.getPaperStatus() == 2) {
                    ExerciseLauncher.showResult((Activity) context, paper);
                } else {
                    listener.onPrepareClick(paper);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return papers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView status;
        final ImageView download;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.tv_paper_title);
            status = v.findViewById(R.id.tv_paper_status);
            download = v.findViewById(R.id.iv_paper_download);
        }
    }
}
