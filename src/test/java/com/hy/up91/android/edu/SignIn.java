/*
 * Shared test helper: starts a StandInServer on a JSON data file, routes AppConfig.COURSE_BASE_URL
 * to it, signs in through UCManager and blocks until LoginPreparer calls back. The server is kept
 * in the static field so callers can reach it, and idle is the polling loop other tests reuse.
 */
package com.hy.up91.android.edu;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.helper.LoginPreparer;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.up591.server.StandInServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

/** Starts the stand-in server on the start data and signs in as demo / 123456 through the sign-in SDK. */
public final class SignIn {

    public static StandInServer server;

    public static void demo() throws Exception {
        demo(new File("src/test/resources/mine.json"));
    }

    public static void demo(File data) throws Exception {
        server = StandInServer.start(data);
        AppConfig.COURSE_BASE_URL = server.url();
        // Single-element array so the callback lambda can set it; it stays false on a failed or
        // canceled login, and demo then returns quietly once idle gives up.
        boolean[] ready = {false};
        UCManager.getInstance().login("demo", "123456", AppConfig.ORG_NAME, new LoginCallback() {
            public void onSuccess(CurrentUser user) {
                LoginPreparer.prepare(() -> ready[0] = true);
            }

            public void onCanceled() {
            }

            public void onFailed(AccountException e) {
            }
        });
        idle(() -> ready[0]);
    }

    /**
     * Runs up to 100 rounds of draining the main looper, each followed by a 30 ms sleep, so about
     * 3 s in all. It returns true as soon as done holds and false on timeout, which callers may
     * ignore.
     */
    public static boolean idle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return true;
            }
            Thread.sleep(30);
        }
        return false;
    }
}
