/*
 * Exercises the home screen wrapper: scan results, app links, live course reminders, server time
 * sync and the profile dimension prompt. Each test signs in against demo data and launches home
 * activities through home, which records every controller so close can tear them all down. It then
 * waits with await for asynchronous results. Started intents are read from the Robolectric shadow
 * and flattened into one string, so a single assertEquals checks a whole sequence.
 */
package com.hy.up91.android.edu.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.AppLinkManager;
import com.hy.up91.android.edu.SignIn;
import com.hy.up91.android.edu.StartApp;
import com.hy.up91.android.edu.action.GetPersonalInfoAction;
import com.hy.up91.android.edu.dimension.DimensionActivity;
import com.hy.up91.android.edu.select.CourseSelectManager;
import com.hy.up91.android.edu.select.SimpleSpecialManager;
import com.hy.up91.android.edu.select.special.SimpleSpecial;
import com.hy.up91.android.edu.service.RecentLiveCourseRemindService;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.activity.SettingActivity;
import com.nd.android.lesson.course.cache.PersonalInfoCache;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.hy.android.hermes.assist.AssistContext;
import com.nd.hy.android.hermes.assist.data.UserDimension;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.up591.android.R;
import com.up91.android.exercise.mock.detail.MockDetailActivity;
import com.up91.android.exercise.service.model.paper.Paper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainWrapperFragmentTest {

    /**
     * Controllers in creation order; close pauses, stops and destroys each one after every test.
     */
    private final List<ActivityController<HomeActivty>> homes = new ArrayList<>();

    private ActivityController<HomeActivty> home(String link) {
        // The intent is always ACTION_VIEW. Its data is null when no link is given, and the parsed
        // link otherwise.
        homes.add(Robolectric.buildActivity(HomeActivty.class, new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link))).setup());
        return homes.get(homes.size() - 1);
    }

    @After
    public void close() {
        for (ActivityController<HomeActivty> c : homes) {
            c.pause().stop().destroy();
        }
    }

    private static boolean await(Callable<Boolean> done) throws Exception {
        // Allows up to three waitFor windows and stops at the first true. The result is false only
        // if all three time out.
        return StartApp.waitFor(done) || StartApp.waitFor(done) || StartApp.waitFor(done);
    }

    private static void signIn() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        File data = File.createTempFile("home", ".json");
        // Placeholders in home.json become real times. "T+20" becomes now plus 1200000 ms (20 min)
        // and "T+3" becomes now plus 180000 ms (3 min), both formatted as yyyy-MM-dd HH:mm:ss.
        Files.write(data.toPath(), new String(Files.readAllBytes(Paths.get("src/test/resources/home.json")), "UTF-8")
                .replace("T+20", f.format(now + 1200000)).replace("T+3", f.format(now + 180000)).getBytes("UTF-8"));
        SignIn.demo(data);
        AssistContext.getInstance().setServerTimeDiff(0);
        SimpleSpecialManager.INSTANCE.setCurrentSpecial(new SimpleSpecial(1, "会计"));
    }

    private static String next(Activity a) throws Exception {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        Paper p = (Paper) i.getSerializableExtra("paper");
        return (i.getComponent() == null ? i.getData() : i.getComponent().getShortClassName().replaceAll(".*\\.", ""))
                + (p != null ? p.getTitle() : i.getStringExtra("scan_text")) + ",";
    }

    @Test
    public void scanResultOpensPaperLinkOrText() throws Exception {
        signIn();
        HomeActivty home = home(null).get();
        // Granted up front so that tapping ib_scan starts ScanActivity directly.
        shadowOf(home.getApplication()).grantPermissions("android.permission.CAMERA");
        String out = "";
        for (String r : new String[]{"http://q.example/s?scheme_path=links.example%2Fapplink%2Fquestionbank%2F101%2Fpaper%2F5%2Ftypein%3Fv%3D2",
                "http://example.com/a", "你好"}) {
            home.findViewById(R.id.ib_scan).performClick();
            Intent scan = shadowOf(home).getNextStartedActivity();
            // The scan activity never runs; its RESULT_OK with the scanned string is fed straight
            // back to home.
            shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", r));
            out += scan.getComponent().getShortClassName().replaceAll(".*\\.", "") + ">" + next(home);
        }
        // The scheme_path link opens SelectEnteringTypeActivity with paper 卷五. The plain URL
        // becomes a view intent with no extra, and plain text goes to ShowScanTextActivity as
        // scan_text.
        assertEquals("ScanActivity>SelectEnteringTypeActivity卷五,ScanActivity>http://example.com/anull,ScanActivity>ShowScanTextActivity你好,", out);
        home.findViewById(R.id.ib_scan).performClick();
        // This is the same link without the encoded "?v=2" query: only a toast appears and nothing
        // starts.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("scan_result",
                "http://q.example/s?scheme_path=links.example%2Fapplink%2Fquestionbank%2F101%2Fpaper%2F5%2Ftypein"));
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void appLinksOpenCourseBookOrSwitchSubject() throws Exception {
        signIn();
        home(null);
        await(() -> UserStudyRecord.getCurrentCourse() != null);
        String p = "http://links.example/applink/", out = "";
        // The manifest resolves a view intent for a course link to HomeActivty first.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(p + "course/101")), 0);
        assertEquals(HomeActivty.class.getName(), found.get(0).activityInfo.name);
        // Each link gets its own home activity. Courses 101 and 102 open different course screens,
        // and the book link opens book detail.
        for (String link : new String[]{p + "course/101", p + "course/102", p + "book/909"}) {
            out += next(home(link).get());
        }
        assertEquals("CourseStudyActivitynull,CourseDetailActivityV2null,BookDetailActivitynull,", out);
        HomeActivty mock = home(p + "simulate/909").get();
        await(() -> shadowOf(mock).peekNextStartedActivity() != null);
        Intent opened = shadowOf(mock).getNextStartedActivity();
        assertEquals(MockDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The trailing 909 of the simulate link is passed on as the mock id.
        assertEquals(909, opened.getIntExtra(MockDetailActivity.EXTRA_MOCK_ID, 0));
        // The link arrives through newIntent on an activity already created with the bare prefix.
        // Afterwards no URI is pending, the header shows "税务", course 103 is current and nothing
        // has been started.
        HomeActivty home = home(p).newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(p + "questionbank/103"))).get();
        assertFalse(AppLinkManager.getInstance().hasUri());
        TextView title = home.findViewById(R.id.tv_header_title);
        assertTrue(await(() -> "税务".contentEquals(title.getText())));
        assertEquals(103, CourseSelectManager.instance.getCurrentCourse().getCourseId());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void liveReminderFiveMinutesAheadUntilTurnedOff() throws Exception {
        long now = System.currentTimeMillis();
        signIn();
        ActivityController<HomeActivty> c = home(null);
        ShadowAlarmManager am = shadowOf(c.get().getSystemService(AlarmManager.class));
        await(() -> !am.getScheduledAlarms().isEmpty());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = am.getScheduledAlarms();
        assertEquals(1, alarms.size());
        // One alarm sits five minutes before the schedule 20 minutes out, at now plus 900000 ms. A
        // minute of slack covers the time spent signing in.
        assertEquals(now + 900000, alarms.get(0).getTriggerAtMs(), 60000);
        assertEquals(1, new Select().from(LiveCourseSchedules.class).where("isSetAlarm = 1").execute().size());
        // The alarm's saved intent is replayed into the reminder service, which posts one
        // notification.
        Robolectric.buildService(RecentLiveCourseRemindService.class, shadowOf(alarms.get(0).operation).getSavedIntent()).startCommand(0, 1);
        assertEquals(1, shadowOf(c.get().getSystemService(NotificationManager.class)).size());
        CompoundButton remind = Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.sw_setting_remind_live);
        assertTrue(remind.isChecked());
        // Turning the setting off, then pausing and resuming home, clears the alarm and every
        // isSetAlarm flag. Turning it back on restores a single alarm.
        remind.performClick();
        c.pause().resume();
        assertTrue(await(() -> am.getScheduledAlarms().isEmpty()));
        assertEquals(0, new Select().from(LiveCourseSchedules.class).where("isSetAlarm = 1").execute().size());
        remind.performClick();
        c.pause().resume();
        assertTrue(await(() -> am.getScheduledAlarms().size() == 1));
    }

    @Test
    public void serverTimeDiffStoredOnStartAndTimeChange() throws Exception {
        signIn();
        AssistContext.getInstance().setServerTimeDiff(3600000);
        HomeActivty home = home(null).get();
        // An hour of diff set before launch is pulled back under a minute once home starts, and
        // again after a time-changed broadcast.
        assertTrue(await(() -> Math.abs(AssistContext.getInstance().getServerTimeDiff()) < 60000));
        AssistContext.getInstance().setServerTimeDiff(3600000);
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(await(() -> Math.abs(AssistContext.getInstance().getServerTimeDiff()) < 60000));
    }

    private static Intent prompt(HomeActivty home) throws Exception {
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(DimensionActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void dayLater() {
        // Stores a last show time 90000000 ms (25 hours) back, so more than a day has passed.
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).putLong("KEY_SHOW_TIME_1001", System.currentTimeMillis() - 90000000);
    }

    /**
     * Clears the personal info cache and waits until a new home activity reloads it. It then
     * sleeps and idles the main looper so posted work runs before checking that nothing started.
     */
    private HomeActivty noPrompt() throws Exception {
        PersonalInfoCache.clear();
        HomeActivty again = home(null).get();
        await(() -> PersonalInfoCache.get() != null);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        return again;
    }

    @Test
    public void dimensionPromptAtMostOnceADayUntilAnswered() throws Exception {
        SignIn.demo();
        SimpleSpecialManager.INSTANCE.setCurrentSpecial(new SimpleSpecial(1, "会计"));
        // Choosing later closes the first prompt without an answer.
        Robolectric.buildActivity(DimensionActivity.class, prompt(home(null).get())).setup().get()
                .findViewById(R.id.btn_dimension_later).performClick();
        HomeActivty again = noPrompt();
        CounselChatUtils.toCounselChat(again);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("_100_"));
        dayLater();
        DimensionActivity answer = Robolectric.buildActivity(DimensionActivity.class, prompt(home(null).get())).setup().get();
        // Children 1 and 3 of the list are the edit fields; they receive "会计" and "一年".
        LinearLayout list = answer.findViewById(R.id.ll_dimension_list);
        ((EditText) list.getChildAt(1)).setText("会计");
        ((EditText) list.getChildAt(3)).setText("一年");
        answer.findViewById(R.id.btn_dimension_save).performClick();
        assertTrue(await(answer::isFinishing));
        String held = "";
        for (UserDimension d : new GetPersonalInfoAction().execute().getUserDimensions()) {
            held += d.getId() + d.getDesc();
        }
        // Read back as id plus desc: dimension 1 holds 会计 and dimension 2 holds 一年.
        assertEquals("1会计2一年", held);
        dayLater();
        // Once answered, no prompt appears even after another day.
        noPrompt();
    }
}
