/*
 * Exercises the subject picker dialog shown from HomeActivty against a StandInServer on
 * select.json. It covers the first-start flow with no stored subject, a failed course load that
 * must keep the stored choice, and an empty group list. Options are found by their text inside the
 * latest dialog, and waitFor from StartApp polls for the asynchronous loads.
 */
package com.hy.up91.android.edu.select.special;

import static com.hy.up91.android.edu.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.select.SimpleSpecialManager;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.hermes.assist.GlobalVariable;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;
import com.up591.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpecialSelectFragmentTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Each test starts signed out and calls AppConfig.refresh only after the base URL is set.
        server = StandInServer.start(new File("src/test/resources/select.json"));
        AppConfig.COURSE_BASE_URL = server.url();
        UCManager.getInstance().logoutForce();
        AppConfig.refresh();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the first view under the given list whose text matches, cast to CheckBox. It returns
     * null when no dialog exists or nothing matches; a match that is not a CheckBox throws
     * ClassCastException.
     */
    private static CheckBox box(int list, String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        if (d != null) {
            d.findViewById(list).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found.isEmpty() ? null : (CheckBox) found.get(0);
    }

    private static Dialog openedPicker() throws Exception {
        // The picker counts as open only once a known option has been loaded into rv_special.
        assertTrue(waitFor(() -> box(R.id.rv_special, "二级建造师") != null));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartPicksSubjectForHome() throws Exception {
        // With no current subject, the picker opens by itself on start. It has no back button, two
        // type tabs with the first one checked, and a two-column option grid.
        SimpleSpecialManager.INSTANCE.setCurrentSpecial(null);
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        Dialog picker = openedPicker();
        assertEquals(View.GONE, picker.findViewById(R.id.btn_back).getVisibility());
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.rv_special_type)).getChildCount());
        assertTrue(box(R.id.rv_special_type, "财会类").isChecked());
        RecyclerView grid = picker.findViewById(R.id.gv_options);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        box(R.id.rv_special_type, "工程类").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(box(R.id.rv_special_type, "财会类").isChecked());
        assertTrue(box(R.id.rv_special_type, "工程类").isChecked());

        box(R.id.rv_special, "二级建造师").performClick();
        assertTrue(waitFor(() -> !picker.isShowing()));
        // Picking an option closes the picker and stores its id 3 globally. Reloading the manager
        // must then yield the same subject, which is also shown as the home header.
        assertEquals(3, GlobalVariable.getInstance().getSpecialId());
        SimpleSpecialManager.INSTANCE.reloadForCurrentUser();
        assertEquals("二级建造师", SimpleSpecialManager.INSTANCE.getCurrentSpecial().getTitle());
        assertEquals("二级建造师", ((TextView) home.findViewById(R.id.tv_header_title)).getText().toString());
    }

    @Test
    public void failedCourseLoadShowsErrorAndKeepsStoredMark() throws Exception {
        SimpleSpecialManager.INSTANCE.setCurrentSpecial(new SimpleSpecial(1, "初级会计"));
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        home.findViewById(R.id.iv_switch_special).performClick();
        Dialog picker = openedPicker();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.btn_back).getVisibility());
        assertTrue(box(R.id.rv_special, "初级会计").isChecked());

        // Port 1 on the loopback address is expected to refuse the connection, so the course load
        // for the newly picked option fails.
        AppConfig.COURSE_BASE_URL = "http://127.0.0.1:1/";
        ShadowToast.reset();
        box(R.id.rv_special, "中级会计").performClick();
        // On that failure the new option is unchecked again and a toast appears. The stored
        // subject with id 1 stays checked and current.
        assertTrue(waitFor(() -> !box(R.id.rv_special, "中级会计").isChecked()));
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        assertTrue(box(R.id.rv_special, "初级会计").isChecked());
        assertEquals(1, SimpleSpecialManager.INSTANCE.getCurrentSpecial().getId());

        // Picking the option that is already stored simply closes the picker.
        box(R.id.rv_special, "初级会计").performClick();
        assertTrue(waitFor(() -> !picker.isShowing()));
    }

    @Test
    public void emptyGroupListShowsError() throws Exception {
        File empty = File.createTempFile("empty", ".json");
        // An empty JSON object gives the server no groups, so the picker must stay open and show
        // the refresh hint toast.
        Files.write(empty.toPath(), "{}".getBytes());
        StandInServer none = StandInServer.start(empty);
        AppConfig.COURSE_BASE_URL = none.url();
        SimpleSpecialManager.INSTANCE.setCurrentSpecial(null);
        Robolectric.buildActivity(HomeActivty.class).setup();
        assertTrue(waitFor(() -> ShadowToast.showedToast("暂无可选的考试专业，请下拉刷新")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        none.stop();
    }
}
