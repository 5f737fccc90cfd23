/*
 * Tests PersonalInfoActivity after signing in as demo through SignIn. It covers editing sex,
 * nickname, email and QQ, replacing the avatar, logging out, the area row and offline behavior.
 * Server state is checked with GetPersonalInfoAction and local state through PersonalInfoCache,
 * while toasts report each edit's outcome. Every activity built here is kept in opened so it is
 * destroyed after the test.
 */
package com.hy.up91.android.edu.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.SignIn;
import com.hy.up91.android.edu.action.GetPersonalInfoAction;
import com.hy.up91.android.edu.select.SimpleSpecialManager;
import com.hy.up91.android.edu.select.special.SimpleSpecial;
import com.hy.up91.android.edu.view.fragment.ModifyAreaFragmentDialog;
import com.nd.android.lesson.course.area.AreaCache;
import com.nd.android.lesson.course.cache.PersonalInfoCache;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up591.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void destroy() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }

    /**
     * Builds and resumes a new activity, then waits until pb_loading is no longer visible, that
     * is, until its info has loaded or idle's 3 s run out.
     */
    private PersonalInfoActivity open() throws Exception {
        opened.add(Robolectric.buildActivity(PersonalInfoActivity.class).setup());
        PersonalInfoActivity info = (PersonalInfoActivity) opened.get(opened.size() - 1).get();
        SignIn.idle(() -> info.findViewById(R.id.pb_loading).getVisibility() != View.VISIBLE);
        return info;
    }

    /**
     * Taps a row, drains the looper and returns the newest dialog, which is taken to be the one
     * the tap opened.
     */
    private static Dialog tap(View row) throws Exception {
        row.performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Resets toasts so the returned text belongs to this edit. It is null if no toast appears
     * within idle's timeout.
     */
    private static String edit(PersonalInfoActivity info, int row, String value) throws Exception {
        ShadowToast.reset();
        Dialog edit = tap(info.findViewById(row));
        ((EditText) edit.findViewById(R.id.et_edit_content)).setText(value);
        edit.findViewById(R.id.tv_edit_confirm).performClick();
        SignIn.idle(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String sex(PersonalInfoActivity info) {
        return ((TextView) info.findViewById(R.id.tv_sex)).getText().toString();
    }

    @Test
    public void sexAndTextEditsGoToServerAvatarIsKept() throws Exception {
        SignIn.demo();
        PersonalInfoActivity info = open();
        tap(info.findViewById(R.id.rl_sex)).findViewById(R.id.tv_sex_male).performClick();
        // Choosing male first must show no toast at all, while switching to female must report
        // success.
        assertFalse(SignIn.idle(() -> ShadowToast.shownToastCount() > 0));
        tap(info.findViewById(R.id.rl_sex)).findViewById(R.id.tv_sex_female).performClick();
        assertTrue(SignIn.idle(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // HomeActivty is opened before the edits so that resuming it later shows whether its
        // drawer header picks up the new nickname.
        ActivityController<HomeActivty> home = Robolectric.buildActivity(HomeActivty.class).setup();
        opened.add(home);
        assertEquals("修改成功", edit(info, R.id.rl_nick_name, "新昵称"));
        assertEquals("修改成功", edit(info, R.id.rl_email, "a@b.cn"));
        // A QQ value containing letters is rejected with a format toast and not stored, which is
        // why getQq is null below.
        assertEquals("格式不正确", edit(info, R.id.rl_QQ, "12ab"));
        PersonalInfo held = new GetPersonalInfoAction().execute();
        assertEquals("新昵称 a@b.cn null", held.getNickName() + " " + held.getEmail() + " " + held.getQq());
        // A provider registered under the media authority answers every content resolver call with
        // null or 0, so the photo path can run without real media storage.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        File pic = new File(info.getCacheDir(), "a.png");
        Files.write(pic.toPath(), new byte[]{1, 2});
        // The avatar change arrives as a CHANGE_PHOTO event carrying a file Uri. The wait ends
        // once the cache holds an image URL, which must then match the server's.
        EventBus.post("CHANGE_PHOTO", Uri.fromFile(pic));
        SignIn.idle(() -> PersonalInfoCache.get().getImageUrl() != null);
        assertEquals(new GetPersonalInfoAction().execute().getImageUrl(), PersonalInfoCache.get().getImageUrl());
        info.findViewById(R.id.ib_left).performClick();
        assertNull(PersonalInfoCache.get().getRealName());
        // Clearing the cache before home resumes means the header check below cannot rely on the
        // cached info.
        PersonalInfoCache.clear();
        TextView header = home.pause().resume().get().findViewById(R.id.tv_left_drawer_name);
        assertTrue(SignIn.idle(() -> "新昵称".contentEquals(header.getText())));
        PersonalInfoActivity again = open();
        assertEquals("女 a@b.cn", sex(again) + " " + ((TextView) again.findViewById(R.id.tv_email)).getText());
    }

    @Test
    public void logoutCancelsAlarmsAndLeavesAGuest() throws Exception {
        SignIn.demo();
        // Old schedule rows are deleted so that any alarm seen below comes from the home screen
        // after this sign-in.
        for (LiveCourseSchedules old : new Select().from(LiveCourseSchedules.class).<LiveCourseSchedules>execute()) {
            old.delete();
        }
        opened.add(Robolectric.buildActivity(HomeActivty.class).setup());
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        assertTrue(SignIn.idle(() -> shadowOf(alarms).peekNextScheduledAlarm() != null));
        // Home is paused and stopped before the info screen opens, as when navigating away from
        // it.
        opened.get(0).pause().stop();
        PersonalInfoActivity info = open();
        // Confirming logout must cancel the pending alarm, switch AssistModule to the
        // none-register state, clear PersonalInfoCache and finish the activity.
        tap(info.findViewById(R.id.ll_logout)).findViewById(R.id.tv_notify_confirm).performClick();
        SignIn.idle(() -> shadowOf(alarms).peekNextScheduledAlarm() == null);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertTrue(AssistModule.INSTANCE.isNoneRegisterState());
        assertNull(PersonalInfoCache.get());
        assertTrue(info.isFinishing());
    }

    @Test
    public void sexMappingAndAreaRow() throws Exception {
        SignIn.demo();
        SimpleSpecialManager.INSTANCE.setCurrentSpecial(new SimpleSpecial(1, "会计"));
        // With a current subject set and AreaCache null, the area row must be visible; later, a
        // single national area entry hides it.
        AreaCache.setAreas(null);
        PersonalInfoActivity info = open();
        String[] labels = {"保密", "男", "女"};
        int[] options = {R.id.tv_sex_secret, R.id.tv_sex_male, R.id.tv_sex_female};
        // Each index must equal the sex int the server stores and pick the label at that index in
        // a newly opened activity.
        for (int i : new int[]{0, 2, 1}) {
            ShadowToast.reset();
            tap(info.findViewById(R.id.rl_sex)).findViewById(options[i]).performClick();
            SignIn.idle(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            assertEquals(i, new GetPersonalInfoAction().execute().getSex());
            assertEquals(labels[i], sex(open()));
        }
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_area).getVisibility());
        new ModifyAreaFragmentDialog().show(info.getSupportFragmentManager(), "area");
        ShadowLooper.idleMainLooper();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_area_province)).performItemClick(null, 1, 1);
        TextView area = info.findViewById(R.id.tv_area_personal_info);
        assertTrue(SignIn.idle(() -> "北京".contentEquals(area.getText())));
        assertEquals("北京", new GetPersonalInfoAction().execute().getExamType());
        AreaCache.setAreas(Arrays.asList("全国"));
        assertEquals(View.GONE, open().findViewById(R.id.rl_area).getVisibility());
        PersonalInfoCache.clear();
        // Offline and with an empty cache, tapping edit dimension must start no activity.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PersonalInfoActivity offline = open();
        offline.findViewById(R.id.tv_edit_dimension).performClick();
        assertNull(shadowOf(offline).getNextStartedActivity());
    }
}
