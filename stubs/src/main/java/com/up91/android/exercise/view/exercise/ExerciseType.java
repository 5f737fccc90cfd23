// Stand-in for the exercise SDK's exercise modes.
package com.up91.android.exercise.view.exercise;

public enum ExerciseType {
    /** A race paper: continue where the user left off; quitting keeps the answers, answers get the normal response. */
    RACE_CONTINUE_QUIT_NORMAL_RESPONSE
}
