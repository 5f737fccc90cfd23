// Stand-in for the exercise SDK's answering and result screens: shows the paper and mode it was opened with.
package com.up91.android.exercise.view.exercise;

import com.nd.android.lesson.view.StandInScreenActivity;

public class ExerciseActivity extends StandInScreenActivity {

    public static final String EXTRA_PAPER = "paper";
    public static final String EXTRA_TYPE = "exercise_type";
    /** "exercise" to answer, "result" to see the handed-in result. */
    public static final String EXTRA_MODE = "mode";
}
