/*
 * Keeps the caller's top-level list in items and a flattened display list in rows, which buildRows
 * rebuilds whenever the items or the opened special change. Only one special is open at a time,
 * and its child courses are spliced in right after its row. Specials bind as plain one-line rows
 * (type 0) and courses as course rows (type 1). Taps go to OnSelectListener, which must be set
 * before any row is tapped.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.Special;
import com.nd.hy.android.hermes.assist.view.theme.ThemeUtils;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are courses or specials; the courses of the opened special follow its row. A special tap
 * opens it, a course tap reports it with its special (null in a plain course list).
 */
public class CoursePackageAdapter extends RecyclerView.Adapter<CoursePackageAdapter.Holder> {

    private final Context context;
    /**
     * Copy of the caller's top-level list, so later changes to the caller's list show only after
     * setItems.
     */
    private final List<Object> items = new ArrayList<Object>();
    /**
     * What adapter positions index: the items in order, with the opened special's child courses
     * after its row.
     */
    private final List<Object> rows = new ArrayList<Object>();
    /**
     * Kept across setItems, so a fresh list still expands the special with the same package id.
     */
    private Special opened;
    private OnSelectListener listener;

    public CoursePackageAdapter(List<? extends Object> items, Context context) {
        this.context = context;
        setItems(items);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<? extends Object> newItems) {
        items.clear();
        items.addAll(newItems);
        buildRows();
    }

    /**
     * Stores the courses on the special object itself, makes it the opened one and rebuilds, so
     * the courses appear under the row with its package id.
     */
    public void updateSpecialCourses(Special special, List<Course> courses) {
        special.setChildNodes(courses);
        opened = special;
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        for (Object item : items) {
            rows.add(item);
            // Matched by package id, not identity, so another instance of the same special also
            // expands. Example: items [S1, C1, S2] with S2 opened and children [Ca, Cb] give rows
            // [S1, C1, S2, Ca, Cb]. An opened special with null children adds nothing.
            if (item instanceof Special && opened != null && ((Special) item).getPackageId() == opened.getPackageId()
                    && opened.getChildNodes() != null) {
                rows.addAll(opened.getChildNodes());
            }
        }
        // A full refresh is needed because an insertion or removal shifts every later position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Special ? 0 : 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? android.R.layout.simple_list_item_1 : R.layout.item_course_switcher_course;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof Special) {
            final Special special = (Special) row;
            holder.title.setText(special.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening a special closes the previous one. Its courses show at once only if
                    // its child nodes are already set; otherwise they show after
                    // updateSpecialCourses.
                    opened = special;
                    buildRows();
                    listener.onSpecialSelected(special);
                }
            });
            return;
        }
        final Course course = (Course) row;
        // A course found in the top-level list (compared with equals) is a plain course and
        // reports no special. Any other course row came from the opened special.
        final Special special = items.contains(course) ? null : opened;
        holder.title.setText(course.getTitle());
        // The course that matches the current study record is drawn in the dark blue accent, with
        // its background shown.
        boolean current = course.getCourseId() == UserStudyRecord.getCurrentCourseId();
        holder.title.setTextColor(ThemeUtils.getAttrColor(current ? R.attr.color_primary_color_dark_blue : R.attr.color_common_black87_text));
        holder.background.setVisibility(current ? View.VISIBLE : View.GONE);
        // Only status 1 shows the opened label.
        holder.status.setVisibility(course.getStatu() == 1 ? View.VISIBLE : View.GONE);
        holder.status.setText(R.string.bank_has_opened);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCourseSelected(course, special);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView status;
        final View background;

        Holder(View v) {
            super(v);
            TextView courseTitle = v.findViewById(R.id.tv_course_title);
            // Special rows inflate the platform one-line layout, which has no course title, so
            // text1 is used. For those rows status and background stay null, and the special
            // branch of onBindViewHolder never touches them.
            title = courseTitle != null ? courseTitle : (TextView) v.findViewById(android.R.id.text1);
            status = v.findViewById(R.id.tv_open_status);
            background = v.findViewById(R.id.v_background);
        }
    }

    public interface OnSelectListener {
        void onSpecialSelected(Special special);

        void onCourseSelected(Course course, Special special);
    }
}
