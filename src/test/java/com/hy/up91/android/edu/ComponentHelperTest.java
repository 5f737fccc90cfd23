/*
 * Exercises the app's push, network-sync, cached-special and app-link handling through
 * Robolectric. Pushes are delivered through MobPush into a running HomeActivty, and the started
 * activities or the current special are checked. Network changes are simulated by setting the
 * active network and broadcasting CONNECTIVITY_ACTION, and a loopback HTTP server counts sync
 * requests. Work finished off the main thread is waited for with await, which polls and runs the
 * main looper.
 */
package com.hy.up91.android.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.hy.up91.android.edu.PushMsgHandler.JumpType;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.select.SimpleSpecialManager;
import com.hy.up91.android.edu.select.special.SimpleSpecial;
import com.hy.up91.android.edu.service.model.Special;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.mob.pushsdk.MobPush;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.nd.hy.android.commons.cache.DataCache;
import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.sun.net.httpserver.HttpServer;
import com.up591.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ComponentHelperTest {

    @Test
    public void deliveredPushOpensCourseOrWebPage() throws Exception {
        // Course requests go to this local server, loaded from push.json.
        StandInServer server = StandInServer.start(new File(getClass().getResource("/push.json").toURI()));
        AppConfig.COURSE_BASE_URL = server.url();
        // Gives the page a current special before any push arrives.
        SimpleSpecialManager.INSTANCE.setCurrentSpecial(new SimpleSpecial(1, "s1"));
        try {
            ActivityController<HomeActivty> controller = Robolectric.buildActivity(HomeActivty.class).setup();
            push("courseId", "7");
            // The push is handled asynchronously, so the started activity is polled for.
            Intent course = await(() -> shadowOf(controller.get()).getNextStartedActivity());
            assertEquals(CourseStudyActivity.class.getName(), course.getComponent().getClassName());
            assertEquals(7, course.getIntExtra("course_id", 0));
            // The next pushes must still be handled by the recreated activity.
            controller.recreate();
            push("bankId", "7");
            // Returns null until the special changes, because await treats null as "not yet" and
            // only a non-null value ends the wait.
            await(() -> SimpleSpecialManager.INSTANCE.getCurrentSpecial().getId() == 3 ? true : null);
            push("url", "http://example.com/a");
            Intent web = await(() -> shadowOf(controller.get()).getNextStartedActivity());
            assertEquals(AdvertisementActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("http://example.com/a", web.getStringExtra("url"));
            controller.pause().stop().destroy();
            HomeActivty again = Robolectric.buildActivity(HomeActivty.class).setup().get();
            ShadowLooper.idleMainLooper();
            // A new home page started after the old one was destroyed must start nothing, so
            // pushes already handled are not replayed.
            assertNull(shadowOf(again).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void wifiTwiceSyncsOnce() throws Exception {
        AtomicInteger syncs = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port, read back below for the base URL.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each request counts one sync and answers 404 with no body; only the count is checked.
        http.createContext("/v1/resources/5", x -> {
            syncs.incrementAndGet();
            x.sendResponseHeaders(404, -1);
            x.close();
        });
        http.start();
        AppConfig.COURSE_BASE_URL = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // A completed download task with id 5, which the synced path /v1/resources/5 uses.
        DownloadTaskDao.insert(new DownloadTask(0, 5, "VIDEO", "v", "http://x/v.mp4", null, "STATUS_COMPLETED", null));
        network(ConnectivityManager.TYPE_WIFI);
        // A second WiFi broadcast with no change in between must not start another sync.
        network(ConnectivityManager.TYPE_WIFI);
        await(() -> syncs.get() > 0 ? true : null);
        // Waits long enough for a second request to show up if one were sent.
        Thread.sleep(300);
        assertEquals(1, syncs.get());
        network(ConnectivityManager.TYPE_MOBILE);
        // Going back to WiFi after mobile data counts as a new WiFi connection and syncs again.
        network(ConnectivityManager.TYPE_WIFI);
        await(() -> syncs.get() > 1 ? true : null);
        // After release, further network changes must not sync, so the count stays at 2.
        ComponentHelper.getInstance().release();
        network(ConnectivityManager.TYPE_MOBILE);
        network(ConnectivityManager.TYPE_WIFI);
        Thread.sleep(300);
        assertEquals(2, syncs.get());
        http.stop(0);
    }

    @Test
    public void cachedSubjectIsCurrentAfterRestart() {
        Special special = new Special();
        special.setPackageId(2);
        special.setTitle("二级建造师");
        // A special with package id 2 is stored under "COURSE_SPECIAL_0" before the application's
        // onCreate runs again.
        new DataCache<>(RuntimeEnvironment.getApplication(), "COURSE_SPECIAL_", Special.class).put("COURSE_SPECIAL_0", special);
        RuntimeEnvironment.getApplication().onCreate();
        // The cached package id becomes the current special's id, and the title is kept as stored.
        assertEquals(2, SimpleSpecialManager.INSTANCE.getCurrentSpecial().getId());
        assertEquals("二级建造师", SimpleSpecialManager.INSTANCE.getCurrentSpecial().getTitle());
    }

    @Test
    public void jumpTypeAndLinkRules() {
        PushMsgHandler handler = PushMsgHandler.getInstance();
        // Each row gives space-separated extra keys and the expected type. LIVE needs both liveId
        // and courseId and wins even over bankId; courseId or bankId wins over url; liveId alone
        // or an unknown key gives null.
        String[][] cases = {{"url", "H5"}, {"bankId", "BANK"}, {"liveId courseId", "LIVE"}, {"courseId", "COURSE"},
                {"url courseId", "COURSE"}, {"url bankId", "BANK"}, {"bankId liveId courseId", "LIVE"}, {"liveId", null}, {"title", null}};
        for (String[] c : cases) {
            HashMap<String, String> extras = new HashMap<>();
            for (String key : c[0].split(" ")) {
                extras.put(key, "1");
            }
            handler.setExtras(extras);
            assertEquals(c[0], c[1] == null ? null : JumpType.valueOf(c[1]), handler.getJumpType());
        }
        // Also clears the extras left by the last case.
        handler.setExtras(new HashMap<>());
        assertNull(handler.getJumpType());
        AppLinkManager links = AppLinkManager.getInstance();
        // A path without the applink segment is not taken as a link.
        links.setUri(Uri.parse("http://h/course/7"));
        assertFalse(links.hasUri());
        // Path name to type: course 1, questionbank 0, book 2, simulate 3, and anything else -1.
        String[][] paths = {{"course/7", "1"}, {"questionbank/8", "0"}, {"book/9", "2"}, {"simulate/9", "3"}, {"news/1", "-1"}};
        for (String[] p : paths) {
            links.setUri(Uri.parse("http://h/applink/" + p[0]));
            assertEquals(p[0], Integer.parseInt(p[1]), links.getType());
        }
        // The last URI set was "applink/news/1", so the last segment is "1".
        assertEquals("1", links.getLastSegment());
        // The link manager is a singleton, so it is cleared for tests that run later.
        links.clear();
    }

    private static void push(String key, String value) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put(key, value);
        // Hands a single-extra message to MobPush as if it had just been delivered.
        MobPush.deliverNotifyMessage(new MobPushNotifyMessage("m", extras), true);
    }

    private static void network(int type) {
        // Makes a connected network of the given type active, then sends the connectivity
        // broadcast and runs the main looper so receivers see it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Tries up to 100 times with 50 ms pauses, about 5 seconds in all, running the main looper
     * before each check so posted work can finish; it throws an AssertionError if the result is
     * still null.
     */
    private static <T> T await(Callable<T> until) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            T value = until.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
