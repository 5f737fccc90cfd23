/*
 * Shows the courses of the current special in a list, with three entry buttons for the course
 * menu, papers and notes. afterCreate binds the views, gives the adapter the shared courses list,
 * registers this fragment with both managers and starts the first load. Each load runs the
 * course-list request on an io thread and comes back on the main thread in showCourses, which
 * refills that list in place. A special change or a course-menu change starts a reload, and
 * onDestroy unregisters the fragment and cancels any pending load.
 */
package com.hy.up91.android.edu.view.main.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.select.CourseSelectListener;
import com.hy.up91.android.edu.select.CourseSelectManager;
import com.hy.up91.android.edu.select.SimpleSpecialManager;
import com.hy.up91.android.edu.select.bank.CourseBankAdapter;
import com.hy.up91.android.edu.select.special.SimpleSpecial;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.activity.ContainerActivity;
import com.hy.up91.android.edu.view.activity.MyNoteActivity;
import com.hy.up91.android.edu.view.base.EduBaseFragment;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.hy.up91.android.edu.view.fragment.LeftDrawerFragment;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Home content: the current special's courses and the entries to course menu, papers and notes.
 */
public class MainV2Fragment extends EduBaseFragment implements View.OnClickListener,
        CourseSelectListener, SimpleSpecialManager.SpecialChangeListener,
        LeftDrawerFragment.CourseChangeListener {

    private TextView titleView;
    private TextView emptyView;
    private View loadingView;
    private CourseBankAdapter adapter;
    /**
     * The adapter holds this same list instance, and showCourses clears and refills it rather than
     * replacing it, so the field must stay final.
     */
    private final List<Course> courses = new ArrayList<>();
    /**
     * The one pending load; it is cancelled before each new load and in onDestroy, so an older,
     * slower result cannot overwrite a newer one.
     */
    private Subscription loadSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_v2;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Must run before loadCourses, which writes to these views.
        titleView = findView(R.id.tv_special_courses_title);
        emptyView = findView(R.id.tv_special_courses_empty);
        loadingView = findView(R.id.pb_special_courses);
        findView(R.id.tv_entry_course_menu).setOnClickListener(this);
        findView(R.id.tv_entry_paper).setOnClickListener(this);
        findView(R.id.tv_entry_note).setOnClickListener(this);
        RecyclerView listView = findView(R.id.rv_special_courses);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CourseBankAdapter(getActivity(), courses);
        // The manager tells every listener of the new course, this page included.
        adapter.setListener(course -> CourseSelectManager.instance.setCurrentCourse(course));
        listView.setAdapter(adapter);
        SimpleSpecialManager.INSTANCE.addListener(this);
        CourseSelectManager.instance.addListener(this);
        loadCourses();
    }

    private void loadCourses() {
        SimpleSpecial special = SimpleSpecialManager.INSTANCE.getCurrentSpecial();
        // Cancels before the null check, so even the no-special path drops an older request whose
        // result would otherwise replace the prompt.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (special == null) {
            // With no special, the list is emptied and the prompt to pick a special shows in place
            // of courses.
            showCourses(null, getString(R.string.main_v2_select_special_first));
            return;
        }
        titleView.setText(getString(R.string.main_v2_special_courses, special.getTitle()));
        loadingView.setVisibility(View.VISIBLE);
        // On error the throwable's message becomes the empty text; String.valueOf shows a null
        // message as the text "null" instead of failing.
        loadSubscription = getService().getCourseService().getCourseList(special.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showCourses(result, getString(R.string.main_v2_no_course)),
                        throwable -> showCourses(null, String.valueOf(throwable.getMessage())));
    }

    /**
     * A null result counts as zero courses. The empty view shows whenever the list ends up empty:
     * a successful but empty result shows main_v2_no_course, and a failure shows the error text.
     */
    private void showCourses(List<Course> result, String emptyText) {
        loadingView.setVisibility(View.GONE);
        courses.clear();
        if (result != null) {
            courses.addAll(result);
        }
        adapter.notifyDataSetChanged();
        emptyView.setText(emptyText);
        emptyView.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only three views get this listener, so the final else branch is reached only by the note
        // entry.
        if (id == R.id.tv_entry_course_menu) {
            new LeftDrawerFragment().show(getChildFragmentManager(), "left_drawer");
        } else if (id == R.id.tv_entry_paper) {
            ContainerActivity.start(getActivity(), MenuFragmentTag.PaperFragment, null);
        } else if (AssistModule.INSTANCE.isNoneRegisterState()) {
            CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
        } else {
            startActivity(new Intent(getActivity(), MyNoteActivity.class));
        }
    }

    @Override
    public void onCourseSelected(Course course) {
        // Only redraws the rows; the course list itself belongs to the special and stays as it is.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSpecialChanged() {
        loadCourses();
    }

    /**
     * Called through LeftDrawerFragment.CourseChangeListener; it reloads for the current special,
     * the same as a special change.
     */
    @Override
    public void notifyChanged() {
        loadCourses();
    }

    @Override
    public void onDestroy() {
        // Unregisters from both singletons so they keep no reference to a destroyed fragment.
        SimpleSpecialManager.INSTANCE.removeListener(this);
        CourseSelectManager.instance.removeListener(this);
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
