/*
 * Shows the title of a Paper passed under "PARER_KEY". Cancel just closes. Start stores the paper
 * in a SimpleCache as this user's last paper for the current course, then launches the exercise
 * screen with it.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.nd.hy.android.commons.cache.SimpleCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

/** Start a paper ("PARER_KEY"): it becomes the user's last paper of the course, then the exercise opens. */
public class PaperPrepareDialog extends EduBaseFragmentDialog implements View.OnClickListener {

    private Paper paper;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_paper_prepare;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The caller must put a Paper under this key; the next line reads its title without a null
        // check.
        paper = (Paper) getArguments().getSerializable("PARER_KEY");
        ((TextView) findView(R.id.tv_prepare_paper_title)).setText(paper.getTitle());
        findView(R.id.tv_prepare_cancel).setOnClickListener(this);
        findView(R.id.tv_prepare_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes on either button; only start goes on.
        dismissAllowingStateLoss();
        if (v.getId() != R.id.tv_prepare_start) {
            return;
        }
        // User 7 in course 3 gives "PEPER_LAST_DOING_7_3", so each user and course keeps one last
        // paper, overwritten by each new start.
        String key = "PEPER_LAST_DOING_" + AssistModule.INSTANCE.getUserState().getUserId() + "_"
                + AssistModule.INSTANCE.getUserState().getCourseId();
        // The cache is stored before the exercise starts, so it already names this paper when the
        // exercise opens.
        new SimpleCache<String, Paper>(AppContextHolder.getContext(), "PEPER_LAST_DOING_", Paper.class).put(key, paper);
        ExerciseLauncher.startExercise(getActivity(), paper, ExerciseType.RACE_CONTINUE_QUIT_NORMAL_RESPONSE);
    }
}
