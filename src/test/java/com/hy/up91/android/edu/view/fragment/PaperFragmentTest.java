package com.hy.up91.android.edu.view.fragment;

import static com.hy.up91.android.edu.view.activity.MyNoteActivityTest.rows;
import static com.hy.up91.android.edu.view.activity.MyNoteActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hy.up91.android.edu.view.activity.ContainerActivity;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.activity.MyNoteActivityTest;
import com.hy.up91.android.edu.view.activity.OfflineActivity;
import com.hy.up91.android.edu.view.activity.SettingActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.code.CodeUtils;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.util.StoreUtil;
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
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PaperFragmentTest {

    private StandInServer server;
    private ContainerActivity a;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        server = MyNoteActivityTest.begin();
        HomeActivty home = Robolectric.setupActivity(HomeActivty.class);
        waitFor(() -> home.findViewById(R.id.tv_entry_paper) != null);
        home.findViewById(R.id.tv_entry_paper).performClick();
        // Home only records the intent; the container is built from it by hand.
        a = Robolectric.buildActivity(ContainerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        list = a.findViewById(R.id.orv_paper_list);
        rows(list, 20, false);
    }

    @After
    public void stop() {
        server.stop();
        DownloadManager.getInstance().setDownloadPath(null);
    }

    private String text(int row, int id) {
        // The row index counts the list's current child views, not adapter positions, so it
        // depends on scroll.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * The filter dialog is the first child fragment of the PaperFragment in fl_container. The
     * method picks a position on the second spinner, confirms, then waits until the header and the
     * first visible title both show the year.
     */
    private void year(int position, String year) throws Exception {
        a.findViewById(R.id.tv_filter).performClick();
        PaperFragment f = (PaperFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        waitFor(() -> !f.getChildFragmentManager().getFragments().isEmpty());
        View d = ((DialogFragment) f.getChildFragmentManager().getFragments().get(0)).getDialog().getWindow().getDecorView();
        ((Spinner) d.findViewById(R.id.sp_filter_2)).setSelection(position);
        d.findViewById(R.id.tv_filter_confirm).performClick();
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_year)).getText().toString().equals(year)
                && list.getChildCount() > 0 && text(0, R.id.tv_paper_title).startsWith(year));
    }

    private Intent exercise() {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Pops started intents until one carries a paper extra, dropping the rest. It returns null
        // once the queue is empty.
        return i == null || i.hasExtra("paper") ? i : exercise();
    }

    @Test
    public void papersPageAndYearFilter() throws Exception {
        MyNoteActivityTest.scrollThrice(list);
        rows(list, 40, false);
        rows(list, 45, true);
        // Scrolls back to the top before filtering; every visible row must then be a 2023 paper.
        list.scrollBy(0, -100000);
        year(2, "2023");
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(text(i, R.id.tv_paper_title).startsWith("2023-"));
        }
    }

    @Test
    public void downloadedPaperIsOffline() throws Exception {
        list.getChildAt(0).findViewById(R.id.iv_paper_download).performClick();
        // The first paper is saved as papers/1_0.pdf under the current download path, and the wait
        // runs until the file has bytes.
        File file = new File(DownloadManager.getInstance().getDownloadPath(), "papers/1_0.pdf");
        waitFor(() -> file.length() > 0);
        OfflineActivity o = Robolectric.buildActivity(OfflineActivity.class, new Intent().putExtra("IS_PAPER", true)).setup().get();
        TextView info = o.findViewById(R.id.tv_storage_info);
        // The storage line must begin with has_cache_data formatted with the size plus "B", such
        // as "1234B", and an empty second argument.
        waitFor(() -> info.getText().toString().startsWith(o.getString(R.string.has_cache_data, file.length() + "B", "")));
        ListView papers = o.findViewById(R.id.lv_offline);
        assertEquals(1, papers.getAdapter().getCount());
        assertEquals("2024-1", papers.getAdapter().getItem(0));
        // IS_PAPER opens the offline screen on the rb_book tab with the single paper "2024-1",
        // while the course list stays empty.
        assertEquals(R.id.rb_book, ((RadioGroup) o.findViewById(R.id.rg_header_tab)).getCheckedRadioButtonId());
        ListView courses = o.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OfflineCourseFragment)
                .findFirst().get().getView().findViewById(R.id.lv_offline);
        assertEquals(0, courses.getAdapter().getCount());
    }

    @Test
    public void pickedSdCardKeepsDownloadsAfterRestart() throws Exception {
        String sd = StoreUtil.getStoragePaths(RuntimeEnvironment.getApplication()).get(1);
        ShadowStatFs.registerStats(sd, 100, 50, 50);
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
        TextView position = s.findViewById(R.id.tv_setting_download_position);
        position.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment d = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("download_position");
        RecyclerView storages = d.getDialog().findViewById(R.id.rv_download_position);
        storages.getChildAt(1).performClick();
        assertTrue(position.getText().toString(), position.getText().toString().contains("SD卡"));
        // Downloads go to a dot-prefixed folder on the card, named by CodeUtils.encode of the
        // package name.
        String path = sd + "/." + CodeUtils.encode(s.getPackageName());
        list.getChildAt(0).findViewById(R.id.iv_paper_download).performClick();
        File file = new File(path, "papers/1_0.pdf");
        waitFor(() -> file.length() > 0);
        // Clearing the path and rerunning Application.onCreate stands for a restart. Once home
        // starts and DownloadManager is initialised again, the path must be the SD card folder, so
        // the choice outlives the in-memory value.
        DownloadManager.getInstance().setDownloadPath(null);
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.setupActivity(HomeActivty.class);
        waitFor(() -> DownloadManager.getInstance().isInited());
        assertEquals(path, DownloadManager.getInstance().getDownloadPath());
    }

    @Test
    public void pageCountStatusScoreAndRaceOnce() throws Exception {
        assertEquals("已完成", text(0, R.id.tv_paper_status));
        assertEquals("未做完", text(1, R.id.tv_paper_status));
        assertEquals("未开始", text(2, R.id.tv_paper_status));
        // A race push for id 1 makes the next refresh open that paper in result mode.
        EventBus.post("message_push_raceid", 1);
        PaperFragment f = (PaperFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        f.onRefresh();
        // A one-element array lets the lambda keep the intent it found, since captured locals must
        // be effectively final.
        Intent[] started = {null};
        waitFor(() -> (started[0] = exercise()) != null);
        Intent result = started[0];
        assertEquals("result", result.getStringExtra("mode"));
        String paper = new Gson().toJson(result.getSerializableExtra("paper"));
        // Gson serialises the paper so status 2 and score 88.0 can be checked in one string, which
        // also serves as the failure message.
        assertTrue(paper, paper.contains("\"paperStatus\":2") && paper.contains("\"userScore\":88.0"));
        f.onRefresh();
        year(2, "2023");
        rows(list, 20, true);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        rows(list, 20, false);
        // After another refresh, a filter change and a reload, no second paper intent appears, so
        // the push is acted on once.
        assertNull(exercise());
    }
}
