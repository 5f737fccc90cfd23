/*
 * Shows a paper's title with two buttons. One opens PhotographActivity for the paper, the other
 * opens the online answer card with the paper's own course id; either choice, like back, closes
 * this page.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.photograph.PhotographActivity;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.activity.PaperOnLineAnswerCartActivity;

/**
 * Chooses how a paper's answers are entered: photographed answer sheets or the online answer card.
 */
public class SelectEnteringTypeActivity extends EduBaseActivity implements View.OnClickListener {

    private Paper paper;

    public static void start(Activity activity, Paper paper, String courseId) {
        Intent intent = new Intent(activity, SelectEnteringTypeActivity.class);
        intent.putExtra("paper", paper);
        intent.putExtra("course_id", courseId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_entering_type;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The paper must come from start; the title and both buttons read it.
        paper = (Paper) getIntent().getSerializableExtra("paper");
        ((TextView) findView(R.id.tv_page_title)).setText(R.string.entering_type_title);
        ((TextView) findView(R.id.tv_entering_paper_title)).setText(paper.getTitle());
        findView(R.id.tv_page_back).setOnClickListener(this);
        // Both entry buttons share onClick, which tells them apart by view id.
        findView(R.id.btn_entering_photograph).setOnClickListener(this);
        findView(R.id.btn_entering_online).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_entering_photograph) {
            PhotographActivity.start(this, paper);
        } else if (id == R.id.btn_entering_online) {
            PaperOnLineAnswerCartActivity.start(this, paper, paper.getCourseId(), null, null);
        }
        // Runs after every click, so picking a way replaces this chooser rather than stacking on
        // top of it.
        finish();
    }
}
