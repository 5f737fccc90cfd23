/*
 * Robolectric tests of StandInServer through the app's own API clients and UCManager: paper paging
 * and year filtering, a write seen by later reads, and the error codes of refused sign-ins. Each
 * test starts a server on a temporary file holding one user and 27 papers for course 7, and points
 * AppConfig.COURSE_BASE_URL at it. signIn turns UCManager's login callback into a result string by
 * polling the main looper.
 */
package com.up591.server;

import static org.junit.Assert.assertEquals;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.android.lesson.service.api.request.PersonalInfoApi;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.up91.android.exercise.service.model.paper.Papers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    private StandInServer server;
    private UCManager uc = UCManager.getInstance();

    @Before
    public void start() throws Exception {
        StringBuilder papers = new StringBuilder();
        // Papers 1 to 25 are dated 2023 and 26 to 27 dated 2022, so year filtering and a partly
        // filled second page can be checked.
        for (int i = 1; i <= 27; i++) {
            papers.append(i > 1 ? "," : "").append("{\"paper_id\":").append(i)
                    .append(",\"course_id\":7,\"year\":").append(i <= 25 ? 2023 : 2022).append('}');
        }
        File data = File.createTempFile("sis", ".json");
        Files.write(data.toPath(), ("{\"users\":[{\"user_id\":5,\"user_name\":\"ann\",\"mobile\":\"13900000005\","
                + "\"password\":\"pw1\",\"nick_name\":\"Ann\"}],\"papers\":[" + papers + "]}").getBytes("UTF-8"));
        server = StandInServer.start(data);
        AppConfig.COURSE_BASE_URL = server.url();
    }

    @After
    public void stop() {
        server.stop();
    }

    private Papers p(int year, int page) {
        // Fetches one page for the given year by blocking on the Rx call.
        return AppClient.getRxApi().getPaperList(7, 0, year, 0, page, 20, false, -1).toBlocking().first().getData();
    }

    @Test
    public void paperListPagesBy20AndFiltersYear() {
        // Pages count from 0: the 25 papers of 2023 split as 20 on page 0 and 5 on page 1, with a
        // total of 25; 2022 holds papers 26 and 27, so its first item is 26 and its total 2.
        assertEquals(20, p(2023, 0).getItems().size());
        assertEquals(5, p(2023, 1).getItems().size());
        assertEquals(25, p(2023, 1).getTotalCount());
        assertEquals(26, p(2022, 0).getItems().get(0).getPaperId());
        assertEquals(2, p(2022, 0).getTotalCount());
    }

    private String signIn(Consumer<LoginCallback> call) throws Exception {
        // A one-element array lets the anonymous callback set the result; it stays null on cancel
        // or timeout.
        String[] r = {null};
        call.accept(new LoginCallback() {
            public void onSuccess(CurrentUser u) {
                r[0] = "ok";
            }

            public void onCanceled() {
            }

            public void onFailed(AccountException e) {
                // On failure the result is the error code, such as UC/ACCOUNT_NOT_EXIST.
                r[0] = e.getErrorInfo().getCode();
            }
        });
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper so callbacks
        // posted to it run.
        for (int i = 0; i < 500 && r[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return r[0];
    }

    @Test
    public void writeSeenByNextRead() throws Exception {
        assertEquals("ok", signIn(cb -> uc.login("ann", "pw1", "org", cb)));
        // A write through the blocking API must be seen by the blocking read and by the Rx read
        // that follows.
        AppClient.INSTANCE.getApi().updatePersonalInfo(Collections.singletonMap("nick_name", "Anna"));
        assertEquals("Anna", AppClient.INSTANCE.getApi().getPersonalInfo().getData().getNickName());
        assertEquals("Anna", PersonalInfoApi.getPersonalInfo().toBlocking().first().getData().getNickName());
    }

    @Test
    public void signInRefusals() throws Exception {
        assertEquals("UC/ACCOUNT_NOT_EXIST", signIn(cb -> uc.login("bob", "pw1", "org", cb)));
        assertEquals("UC/PASSWORD_NOT_CORRECT", signIn(cb -> uc.login("ann", "pw2", "org", cb)));
        String m = "13900000005";
        // A code has to be sent before lastSmsCode can read it; the wrong code is then picked to
        // differ from it.
        uc.sendSmsCode(m, SMSOpType.SMSLOGIN, uc.getSession(11, m).getSessionId(), null);
        String wrong = server.lastSmsCode(m).equals("000000") ? "111111" : "000000";
        assertEquals("UC/SMS_CODE_INVALID", signIn(cb -> uc.smsLogin(m, wrong, "org", cb)));
        assertEquals("ok", signIn(cb -> uc.smsLogin(m, server.lastSmsCode(m), "org", cb)));
    }
}
