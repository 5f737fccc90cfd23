// Stand-in for the exercise SDK's launcher of paper exercises.
package com.up91.android.exercise.view.exercise;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.lesson.view.StandInScreenActivity;
import com.up91.android.exercise.service.model.paper.Paper;

public class ExerciseLauncher {

    public static void startExercise(Activity activity, Paper paper, ExerciseType type) {
        Intent intent = new Intent(activity, ExerciseActivity.class);
        intent.putExtra(ExerciseActivity.EXTRA_PAPER, paper);
        intent.putExtra(ExerciseActivity.EXTRA_TYPE, type.name());
        intent.putExtra(ExerciseActivity.EXTRA_MODE, "exercise");
        StandInScreenActivity.open(activity, intent);
    }

    public static void showResult(Activity activity, Paper paper) {
        Intent intent = new Intent(activity, ExerciseActivity.class);
        intent.putExtra(ExerciseActivity.EXTRA_PAPER, paper);
        intent.putExtra(ExerciseActivity.EXTRA_MODE, "result");
        StandInScreenActivity.open(activity, intent);
    }
}
