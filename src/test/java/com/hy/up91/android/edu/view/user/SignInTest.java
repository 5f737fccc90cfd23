/*
 * Robolectric tests of the sign-in screen's password, SMS-code, registration and Weibo paths, plus
 * the static helpers BindMobileTest imports. Before each test, serve writes a user list to a
 * temporary JSON file, starts a StandInServer on it, points AppConfig.COURSE_BASE_URL at it and
 * logs out. A test opens AucLoginActivity, finds a page's view by fragment type, types into it and
 * clicks, then waits for results with await, which idles the main looper and polls until a value
 * appears. toast and assertHome build on await, and submit clears the recorded toasts so a later
 * toast(null) sees only what that submission raised.
 */
package com.hy.up91.android.edu.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.fragment.CommonLoginFragment;
import com.hy.up91.android.edu.view.fragment.MessageLoginFragment;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.smartcan.accountclient.UCManager;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Mobile of seeded user 1001, used for the SMS and already-registered cases.
     */
    private static final String M = "13800000001";
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = serve("{\"user_id\":1001,\"user_name\":\"tester\",\"mobile\":\"" + M
                + "\",\"password\":\"secret1\"}");
    }

    /**
     * users is spliced raw between "[" and "]}", so a caller may close the array itself and add
     * more top-level keys, as BindMobileTest does with courses.
     */
    static StandInServer serve(String users) throws Exception {
        File data = File.createTempFile("ucs", ".json");
        Files.write(data.toPath(), ("{\"users\":[" + users + "]}").getBytes());
        StandInServer server = StandInServer.start(data);
        // The URL is a static setting read by the app, so it must be set before any activity talks
        // to the server.
        AppConfig.COURSE_BASE_URL = server.url();
        // Logging out last means no session from an earlier test carries into the new one.
        AuthProvider.INSTANCE.logout();
        return server;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void passwordSignsIn() throws Exception {
        AucLoginActivity a = open();
        View v = page(a, CommonLoginFragment.class);
        // The account field takes the user name here; other tests sign in with a mobile in the
        // same field.
        submit(v, "tester", "secret1");
        assertHome(a, 1001);
    }

    @Test
    public void accountAndPasswordRules() throws Exception {
        View v = page(open(), CommonLoginFragment.class);
        // "abc" is too short and 51 letters too long, both giving the length toast; a blank
        // account or password gives a please-enter toast. toast(null) reads without waiting, so
        // these checks rely on validation toasting during the click.
        submit(v, "abc", "secret1");
        assertEquals(s(R.string.wrong_account_length), toast(null));
        submit(v, " ", "secret1");
        assertEquals(s(R.string.please_enter_account), toast(null));
        // Fifty-one 'a' characters: an array of 51 NUL chars, each replaced.
        submit(v, new String(new char[51]).replace('\0', 'a'), "x");
        assertEquals(s(R.string.wrong_account_length), toast(null));
        submit(v, "tester", "  ");
        assertEquals(s(R.string.please_enter_password), toast(null));
        // An account padded with spaces passes the local checks, so the server's account-missing
        // message is awaited; a wrong password for tester gives the wrong-password message.
        submit(v, " abcd ", "x");
        toast("账号不存在");
        submit(v, "tester", "wrong");
        toast("密码错误");
    }

    @Test
    public void smsCodeSignsIn() throws Exception {
        AucLoginActivity a = open();
        View v = page(a, MessageLoginFragment.class);
        EditText phone = ((CustomEditText) v.findViewById(R.id.cet_login_username)).getEditText();
        // M plus one digit is 12 digits, so the input error shows and the send link stays
        // disabled.
        phone.setText(M + "1");
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_phone_input_error).getVisibility());
        assertFalse(v.findViewById(R.id.tv_get_message).isEnabled());
        phone.setText(M);
        v.findViewById(R.id.tv_get_message).performClick();
        toast(s(R.string.sms_has_send));
        String code = server.lastSmsCode(M);
        EditText input = ((CustomEditText) v.findViewById(R.id.cet_login_password)).getEditText();
        // 111111 when the real code is 000000, else 000000, so the typed code is always wrong.
        input.setText(code.equals("000000") ? "111111" : "000000");
        v.findViewById(R.id.btn_login).performClick();
        toast("验证码错误");
        input.setText(code);
        v.findViewById(R.id.btn_login).performClick();
        assertHome(a, 1001);
    }

    @Test
    public void secondSendWithinMinuteIsRefused() throws Exception {
        View v = page(open(), MessageLoginFragment.class);
        ((CustomEditText) v.findViewById(R.id.cet_login_username)).getEditText().setText(M);
        TextView send = v.findViewById(R.id.tv_get_message);
        send.performClick();
        toast(s(R.string.sms_has_send));
        String code = server.lastSmsCode(M);
        assertFalse(send.isEnabled());
        // performClick calls the listener even on a disabled view, so this checks that the app
        // itself refuses the second send and that the server's last code for M stays the same.
        send.performClick();
        assertEquals(s(R.string.msg_send_often), toast(null));
        assertEquals(code, server.lastSmsCode(M));
    }

    @Test
    public void registerSignsInAndGoesHome() throws Exception {
        AucLoginActivity a = open();
        a.findViewById(R.id.tv_register).performClick();
        MobileRegisterActivity r = Robolectric.buildActivity(MobileRegisterActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((CustomEditText) r.findViewById(R.id.cet_register_mobile)).getEditText().setText(M);
        ((CustomEditText) r.findViewById(R.id.cet_password)).getEditText().setText("pass1234");
        r.findViewById(R.id.btn_register).performClick();
        // M already belongs to user 1001, so the first registration is refused.
        toast("手机号码已经注册过");
        ((CustomEditText) r.findViewById(R.id.cet_register_mobile)).getEditText().setText("13800000002");
        r.findViewById(R.id.btn_register).performClick();
        Intent verify = await(() -> shadowOf(r).getNextStartedActivity());
        SmsVerifyActivity s = Robolectric.buildActivity(SmsVerifyActivity.class, verify).setup().get();
        ((EditText) s.findViewById(R.id.et_sms_code)).setText(server.lastSmsCode("13800000002"));
        s.findViewById(R.id.btn_sms_verify).performClick();
        await(s::isFinishing);
        // The verify screen's own result code is passed back to the register screen, which then
        // goes home.
        shadowOf(r).receiveResult(verify, shadowOf(s).getResultCode(), null);
        // 1002 is expected for the new account, one past the only seeded user.
        assertHome(r, 1002);
        // The new account takes the mobile as its user name.
        assertEquals("13800000002", UCManager.getInstance().getCurrentUser().getUserName());
        AuthProvider.INSTANCE.logout();
        AucLoginActivity again = open();
        // Signing in again with the mobile and the chosen password checks that the password was
        // stored.
        submit(page(again, CommonLoginFragment.class), "13800000002", "pass1234");
        assertHome(again, 1002);
    }

    @Test
    public void weiboSignsInAndGoesHome() throws Exception {
        AucLoginActivity a = open();
        a.findViewById(R.id.tv_other_way_to_login).performClick();
        a.findViewById(R.id.sina_login).performClick();
        // -1 is Activity.RESULT_OK; the result carries a Weibo uid and access token.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), -1,
                new Intent().putExtra("uid", "wb7").putExtra("access_token", "t7"));
        assertHome(a, 1002);
        // The user name is expected to be the uid with a weibo_ prefix.
        assertEquals("weibo_wb7", UCManager.getInstance().getCurrentUser().getUserName());
    }

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static AucLoginActivity open() {
        // Built from an explicit intent carrying both extras as true; setup() brings it to
        // resumed.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AucLoginActivity.class)
                .putExtra("IS_INNER_LOGIN", true).putExtra("NEED_GO_REGISTER", true);
        return Robolectric.buildActivity(AucLoginActivity.class, i).setup().get();
    }

    /**
     * Returns the view of the first fragment in the activity's fragment manager that is an
     * instance of type, or fails with an AssertionError naming type.
     */
    static View page(AucLoginActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    static void submit(View v, String account, String password) {
        // Clearing first means a toast(null) after this call cannot read a toast from an earlier
        // submission.
        ShadowToast.reset();
        ((EditText) v.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) v.findViewById(R.id.et_login_password)).setText(password);
        v.findViewById(R.id.btn_login).performClick();
    }

    static String toast(String expected) throws Exception {
        // With null it returns the latest toast text at once, null if there is none; otherwise it
        // waits until the latest toast equals expected and returns it, or times out.
        return expected == null ? ShadowToast.getTextOfLatestToast()
                : await(() -> expected.equals(ShadowToast.getTextOfLatestToast()) ? expected : null);
    }

    static void assertHome(android.app.Activity a, long userId) throws Exception {
        // Waits for a's next started activity, which must be home, then checks the signed-in user
        // id.
        Intent home = await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(HomeActivty.class.getName(), home.getComponent().getClassName());
        assertEquals(userId, UCManager.getInstance().getCurrentUserId());
    }

    static <T> T await(Callable<T> c) throws Exception {
        // Up to 100 rounds of idling the main looper, calling c and sleeping 50 ms, so it gives up
        // after roughly five seconds.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            T t = c.call();
            // Boolean.FALSE counts as not ready like null, so boolean conditions such as
            // s::isFinishing can be awaited.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            // The sleep gives work off the main thread time to finish and post back.
            Thread.sleep(50);
        }
        // The latest toast text goes into the failure message.
        throw new AssertionError("timed out " + ShadowToast.getTextOfLatestToast());
    }
}
