// Stand-in for the exercise SDK's answer card of a photographed paper: shows the paper, the recognised answers and counts.
package com.up91.android.exercise.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.nd.android.lesson.view.StandInScreenActivity;
import com.nd.hy.android.hermes.assist.model.OcrPicResult;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.question.SimpleQuesitonsWapper;

public class PaperOnLineAnswerCartActivity extends StandInScreenActivity {

    public static final String EXTRA_PAPER = "paper";
    public static final String EXTRA_COURSE_ID = "course_id";
    /** The recognition result as JSON. */
    public static final String EXTRA_OCR_RESULT = "ocr_result";
    public static final String EXTRA_QUESTIONS = "questions";

    public static void start(Activity activity, Paper paper, int courseId, OcrPicResult ocrResult,
                             SimpleQuesitonsWapper questions) {
        Intent intent = new Intent(activity, PaperOnLineAnswerCartActivity.class);
        intent.putExtra(EXTRA_PAPER, paper);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_OCR_RESULT, ocrResult != null ? new Gson().toJson(ocrResult) : null);
        intent.putExtra(EXTRA_QUESTIONS, questions);
        open(activity, intent);
    }
}
