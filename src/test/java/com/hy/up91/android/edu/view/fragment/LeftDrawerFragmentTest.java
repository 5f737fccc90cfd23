package com.hy.up91.android.edu.view.fragment;

import static com.hy.up91.android.edu.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.select.SimpleSpecialManager;
import com.hy.up91.android.edu.select.special.SimpleSpecial;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;
import com.up591.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LeftDrawerFragmentTest {

    /**
     * Returns the parent of the first view whose text matches, taken as its row, or null when
     * nothing matches. Callers wait for a non-null row before chaining on it.
     */
    private static View row(View list, String title) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (View) found.get(0).getParent();
    }

    @Test
    public void tappedCourseBecomesCurrentAndHomeFollows() throws Exception {
        StandInServer server = StandInServer.start(new File("src/test/resources/select.json"));
        AppConfig.COURSE_BASE_URL = server.url();
        UCManager.getInstance().logoutForce();
        AppConfig.refresh();
        SimpleSpecialManager.INSTANCE.setCurrentSpecial(new SimpleSpecial(3, "二级建造师"));
        ActivityController<HomeActivty> c = Robolectric.buildActivity(HomeActivty.class).setup();
        HomeActivty home = c.get();
        View homeList = home.findViewById(R.id.rv_special_courses);
        assertTrue(waitFor(() -> row(homeList, "工程法规") != null && UserStudyRecord.getCurrentCourseId() == 201));

        home.findViewById(R.id.tv_entry_course_menu).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && row(ShadowDialog.getLatestDialog().findViewById(R.id.rl_course_package), "工程法规") != null));
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu row with this title belongs to course 202. Tapping it moves the current course
        // from 201 to 202 and closes the menu.
        row(menu.findViewById(R.id.rl_course_package), "工程法规").performClick();
        assertTrue(waitFor(() -> !menu.isShowing()));
        assertEquals(202, UserStudyRecord.getCurrentCourseId());
        assertTrue(waitFor(() -> row(homeList, "工程法规").findViewById(R.id.v_background).isShown()));
        // The app link reaches the running activity through newIntent, and its trailing 201
        // becomes the current course again.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/applink/questionbank/201")));
        assertTrue(waitFor(() -> UserStudyRecord.getCurrentCourseId() == 201));
        server.stop();
    }
}
