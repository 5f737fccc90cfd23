/*
 * Binds a mixed list by item class. String items become one-line title rows (type 0), and
 * NoteWithCat.MyNote items become two-line rows with a question number above the note content
 * (type 1). The number is the note's place in questionIds, which setQuestionIds may replace. The
 * list is used as given, and neither the list nor setQuestionIds triggers a refresh.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.up591.android.R;

import java.util.List;

/** A String item is the title row, a MyNote item a note row named by its question number. */
public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.Holder> {

    private final Context context;
    private final List<Object> items;
    /**
     * May be null, in which case notes show no number.
     */
    private List<Integer> questionIds;

    public NoteAdapter(Context context, List<Object> items, List<Integer> questionIds) {
        this.context = context;
        this.items = items;
        this.questionIds = questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = items.get(position);
        if (item instanceof String) {
            holder.text1.setText((String) item);
            return;
        }
        // Any item that is neither a String nor a MyNote fails this cast.
        NoteWithCat.MyNote note = (NoteWithCat.MyNote) item;
        // The label is one-based. Example: with questionIds [7, 12, 30], a note on question 12
        // gives index 1 and shows number 2. A question not in the list gives -1 and an empty
        // label.
        int index = questionIds == null ? -1 : questionIds.indexOf(note.getQuestionId());
        holder.text1.setText(index < 0 ? "" : context.getString(R.string.note_question_index, index + 1));
        holder.text2.setText(note.getContent());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text1;
        final TextView text2;

        Holder(View v) {
            super(v);
            text1 = v.findViewById(android.R.id.text1);
            text2 = v.findViewById(android.R.id.text2);
        }
    }
}
