/*
 * Shows the comment dialog twice on one activity and checks its four texts and which callback
 * runs. The tap helper builds a dialog whose two callbacks append to a shared log. It idles the
 * main looper so the dialog's views exist, logs the texts, taps one view, idles again and asserts
 * that the fragment was removed.
 */
package com.hy.up91.android.edu.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.up591.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommentDialogFragmentTest {

    private final StringBuilder calls = new StringBuilder();

    private CommentDialogFragment tap(FragmentActivity activity, int id) {
        CommentDialogFragment dialog = CommentDialogFragment.newInstance("Title", "Leave a comment?", "Later", "Go",
                () -> calls.append("cancel "), () -> calls.append("confirm "));
        dialog.show(activity.getSupportFragmentManager(), "comment");
        ShadowLooper.idleMainLooper();
        for (int v : new int[]{R.id.tv_title, R.id.tv_content, R.id.tv_negative, R.id.tv_positive}) {
            calls.append(((TextView) dialog.getDialog().findViewById(v)).getText()).append('|');
        }
        dialog.getDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
        return dialog;
    }

    @Test
    public void showsTextsAndCallsTheTappedListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tap(activity, R.id.tv_positive);
        tap(activity, R.id.tv_negative);
        // Each round logs the title, content, negative and positive texts, then the tapped
        // callback. "Go" sits on tv_positive and runs confirm; "Later" sits on tv_negative and
        // runs cancel.
        assertEquals("Title|Leave a comment?|Later|Go|confirm Title|Leave a comment?|Later|Go|cancel ",
                calls.toString());
    }
}
