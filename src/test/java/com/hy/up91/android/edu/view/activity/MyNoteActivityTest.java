/*
 * Tests MyNoteActivity's paged note list, filter dialog and failure views against a StandInServer
 * on papers.json. The user is signed in as user 1 with course 1 stored as the study record. begin,
 * waitFor, rows and scrollThrice are public static so other tests can reuse the same setup and
 * polling. The list's first child is a TextView whose text ends with the current note total.
 */
package com.hy.up91.android.edu.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.up591.android.R;
import com.up591.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyNoteActivityTest {

    private StandInServer server;

    public static StandInServer begin() throws Exception {
        StandInServer server = StandInServer.start(new File("src/test/resources/papers.json"));
        AppConfig.COURSE_BASE_URL = server.url();
        UCManager.getInstance().logoutForce();
        UCManager.getInstance().login("u", "p", "", new LoginCallback() {
            public void onSuccess(CurrentUser user) {
            }

            public void onCanceled() {
            }

            public void onFailed(AccountException e) {
            }
        });
        // The login callbacks are left empty; progress is detected by polling until user id 1 is
        // current.
        waitFor(() -> UCManager.getInstance().getCurrentUserId() == 1);
        Course course = new Course();
        course.setCourseId(1);
        UserStudyRecord.saveCourse(1, course);
        return server;
    }

    /**
     * Unlike StartApp.waitFor, this checks the condition before each idle and asserts it at the
     * end. A timeout after 100 rounds of 60 ms looper time plus a 30 ms sleep therefore fails the
     * test.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        boolean ok = false;
        for (int i = 0; i < 100 && !(ok = done.call()); i++) {
            ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        assertTrue(ok);
    }

    @Before
    public void start() throws Exception {
        server = begin();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * n is the adapter item count to wait for. With scroll set, the looper advances first and the
     * list jumps far past its end to trigger the next page load.
     */
    public static void rows(RecyclerView list, int n, boolean scroll) throws Exception {
        if (scroll) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            list.scrollBy(0, 100000);
        }
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
    }

    // Three scrolls at the end of the list with no idle between them, then time for every answer.
    public static void scrollThrice(RecyclerView list) throws Exception {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        // After the three scrolls the first test expects 41 items, not more, so repeated scrolls
        // at the end must load the next page only once.
        Thread.sleep(300);
    }

    private static void filter(MyNoteActivity a, int type, int catalog, int total) throws Exception {
        RecyclerView list = a.findViewById(R.id.my_recycler_view);
        // Scrolling back to the top keeps the summary TextView as the first child, which the final
        // wait reads.
        list.scrollBy(0, -100000);
        a.findViewById(R.id.btn_filter).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("filter_my_note_dialog_fragment") != null);
        // type and catalog are spinner positions in the filter dialog, found by its fragment tag.
        // total is the note count the summary must then end with, for example 22 for positions 2
        // and 2.
        View d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("filter_my_note_dialog_fragment")).getDialog().getWindow().getDecorView();
        ((Spinner) d.findViewById(R.id.sp_filter_1)).setSelection(type);
        ((Spinner) d.findViewById(R.id.sp_filter_2)).setSelection(catalog);
        d.findViewById(R.id.tv_filter_confirm).performClick();
        waitFor(() -> list.getChildAt(0) instanceof TextView && ((TextView) list.getChildAt(0)).getText().toString().endsWith(total + "条笔记"));
    }

    @Test
    public void notesPageFilterAndNetworkFail() throws Exception {
        MyNoteActivity a = Robolectric.setupActivity(MyNoteActivity.class);
        RecyclerView list = a.findViewById(R.id.my_recycler_view);
        rows(list, 21, false);
        scrollThrice(list);
        rows(list, 41, false);
        rows(list, 46, true);
        filter(a, 2, 2, 22);
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_first_node_catalog_name)).getText().toString().equals("B"));
        rows(list, 21, false);
        StringBuilder notes = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(android.R.id.text2);
            notes.append(t == null ? "" : t.getText());
        }
        // Each visible row's text2 must read B followed by digits, so after filtering only notes
        // of catalog B are listed.
        assertTrue(notes.toString(), notes.toString().matches("(B\\d+)+"));

        // An extra path segment makes the note request fail and shows rl_load_fail. Restoring the
        // URL and calling onRefresh must then load 21 items and hide it.
        AppConfig.COURSE_BASE_URL = server.url() + "x/";
        MyNoteActivity failed = Robolectric.setupActivity(MyNoteActivity.class);
        waitFor(() -> failed.findViewById(R.id.rl_load_fail).getVisibility() == View.VISIBLE);
        AppConfig.COURSE_BASE_URL = server.url();
        failed.onRefresh();
        rows(failed.findViewById(R.id.my_recycler_view), 21, false);
        assertEquals(View.GONE, failed.findViewById(R.id.rl_load_fail).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes a newly built activity show the no-network view.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(View.VISIBLE, Robolectric.setupActivity(MyNoteActivity.class).findViewById(R.id.rl_network_connet_fail).getVisibility());
    }

    @Test
    public void pagingByTotalAndFilterTypes() throws Exception {
        MyNoteActivity a = Robolectric.setupActivity(MyNoteActivity.class);
        RecyclerView list = a.findViewById(R.id.my_recycler_view);
        rows(list, 21, false);
        filter(a, 1, 0, 46);
        rows(list, 41, true);
        // With the type filter giving 46 notes, the list grows to 47 and stays there after
        // scrolling back and forth, so no page is requested past the total.
        rows(list, 47, true);
        list.scrollBy(0, -500);
        list.scrollBy(0, 500);
        Thread.sleep(300);
        rows(list, 47, false);
        filter(a, 2, 1, 24);
        rows(list, 25, true);
    }
}
