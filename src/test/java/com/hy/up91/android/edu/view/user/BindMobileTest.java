/*
 * Robolectric tests that drive the app's mobile registration and mobile binding screens against a
 * StandInServer. Before each test the server is seeded with the device's own account (user 1001,
 * named and keyed from DevInfo), a second account holding a mobile (user 1002) and two courses.
 * Each test moves from screen to screen by taking the intent the current activity started from its
 * shadow and building the next activity from it, so the order of clicks and looper idles matters.
 * SMS steps read the code the server last sent to a mobile, type a wrong code first and then the
 * real one, and expect the wrong-code toast in between. await, toast and submit come from
 * SignInTest and share its polling of the main looper.
 */
package com.hy.up91.android.edu.view.user;

import static com.hy.up91.android.edu.view.user.SignInTest.assertHome;
import static com.hy.up91.android.edu.view.user.SignInTest.await;
import static com.hy.up91.android.edu.view.user.SignInTest.page;
import static com.hy.up91.android.edu.view.user.SignInTest.s;
import static com.hy.up91.android.edu.view.user.SignInTest.submit;
import static com.hy.up91.android.edu.view.user.SignInTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivity;
import com.hy.up91.android.edu.view.fragment.CommonLoginFragment;
import com.hy.up91.android.edu.view.fragment.HasBindDialog;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.nd.android.lesson.service.api.request.PersonalInfoApi;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.DevInfo;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.up591.android.R;
import com.up591.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Binding a mobile: the device's (tourist) account registering from the mine page, and the bind screen. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {

    /**
     * Started anew in start and stopped in stop, so each test gets a server built from a fresh
     * data file.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's account: no exam type, two courses (the courses list follows the users list)
        server = SignInTest.serve("{\"user_id\":1001,\"user_name\":\"" + DevInfo.getDeviceId(app) + "\",\"password\":\""
                + DevInfo.getDevicePassword(app) + "\",\"opened_courses\":[1,2]},{\"user_id\":1002,"
                + "\"mobile\":\"13900000001\",\"password\":\"secret1\"}],\"courses\":[{\"course_id\":1,\"title\":\"a\"},"
                + "{\"course_id\":2,\"title\":\"b\"}");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void touristRegistersFromMinePage() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the mine tab is clicked.
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        // fromGuestDialog looks up the fragment tagged "mine", so this tab must be shown before it
        // is called.
        home.findViewById(R.id.tv_tab_mine).performClick();
        // The intent from the dialog's neutral button builds MobileRegisterActivity here; the
        // positive button below gives the intent for AucLoginActivity.
        MobileRegisterActivity r = Robolectric.buildActivity(MobileRegisterActivity.class,
                fromGuestDialog(home, AlertDialog.BUTTON_NEUTRAL)).setup().get();
        EditText mobile = ((CustomEditText) r.findViewById(R.id.cet_register_mobile)).getEditText();
        // 13900000001 is user 1002's mobile in the seeded data, so this first attempt must be
        // refused with the already-registered toast.
        mobile.setText("13900000001");
        ((CustomEditText) r.findViewById(R.id.cet_password)).getEditText().setText("pass1234");
        r.findViewById(R.id.btn_register).performClick();
        toast("手机号码已经注册过");
        // A fresh mobile is expected to route to ChooseLocationActivity here, while the same flow
        // started from the sign-in page at the end is expected to go home.
        assertEquals(ChooseLocationActivity.class.getName(), register(r, "13900000002").getClassName());
        // Registration must take the app out of the unregistered state before the logout below.
        assertFalse(AssistModule.INSTANCE.isNoneRegisterState());
        AuthProvider.INSTANCE.logout();
        AucLoginActivity login = Robolectric.buildActivity(AucLoginActivity.class,
                fromGuestDialog(home, AlertDialog.BUTTON_POSITIVE)).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_register).getVisibility());
        // Signing in with the new mobile is expected to land as user 1001, not a new id, so
        // registration attached the mobile and password to the device account.
        submit(page(login, CommonLoginFragment.class), "13900000002", "pass1234");
        assertHome(login, 1001);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Waits until the loading indicator is no longer visible before the logout row is clicked.
        await(() -> info.findViewById(R.id.pb_loading).getVisibility() != View.VISIBLE);
        info.findViewById(R.id.ll_logout).performClick();
        // The first idle lets the confirmation dialog show before getLatestDialog looks it up; the
        // second lets the work the confirm click posts run.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_notify_confirm).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(info).getNextStartedActivity(); // home, restarted signed out
        // After logout, the register link on the sign-in page is the second way into
        // MobileRegisterActivity.
        login = SignInTest.open();
        login.findViewById(R.id.tv_register).performClick();
        r = Robolectric.buildActivity(MobileRegisterActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        ((CustomEditText) r.findViewById(R.id.cet_password)).getEditText().setText("pass1234");
        assertEquals(HomeActivty.class.getName(), register(r, "13900000004").getClassName());
    }

    /** Registers the mobile with an SMS code; gives the page that the registration routes to. */
    private ComponentName register(MobileRegisterActivity r, String mobile) throws Exception {
        ((CustomEditText) r.findViewById(R.id.cet_register_mobile)).getEditText().setText(mobile);
        r.findViewById(R.id.btn_register).performClick();
        // await polls because the verify screen may start only after later looper turns.
        Intent verify = await(() -> shadowOf(r).getNextStartedActivity());
        SmsVerifyActivity s = Robolectric.buildActivity(SmsVerifyActivity.class, verify).setup().get();
        enterCode(s.findViewById(R.id.et_sms_code), s.findViewById(R.id.btn_sms_verify), mobile);
        await(s::isFinishing);
        // The verify screen must finish with result code 1000; receiveResult hands that code to
        // the register screen with the same intent, so its onActivityResult runs and starts the
        // next page.
        assertEquals(1000, shadowOf(s).getResultCode());
        shadowOf(r).receiveResult(verify, 1000, null);
        // getNextStartedActivity pops intents in order, and the verify intent was already taken
        // above, so this reads the page started after verification.
        return await(() -> shadowOf(r).getNextStartedActivity()).getComponent();
    }

    @Test
    public void bindScreenBindsMobileToSignedInAccount() throws Exception {
        // Signs in as user 1002 by mobile and password first, so the binding applies to a
        // signed-in account.
        AucLoginActivity a = SignInTest.open();
        submit(page(a, CommonLoginFragment.class), "13900000001", "secret1");
        assertHome(a, 1002);
        BindMobileActivity b = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        ((EditText) b.findViewById(R.id.et_bind_mobile)).setText("13900000003");
        b.findViewById(R.id.btn_bind_mobile_next).performClick();
        BindMobileVerifyActivity v = Robolectric.buildActivity(BindMobileVerifyActivity.class,
                shadowOf(b).getNextStartedActivity()).setup().get();
        // A code must be sent before enterCode reads it from the server; the sent toast is awaited
        // first.
        v.findViewById(R.id.btn_bind_verify_send).performClick();
        toast(s(R.string.bind_mobile_code_sent));
        enterCode(v.findViewById(R.id.et_bind_verify_code), v.findViewById(R.id.btn_bind_verify_confirm),
                "13900000003");
        toast(s(R.string.bind_mobile_success));
        // Checked without waiting: by the time the success toast appears the verify activity is
        // expected to be finishing.
        assertTrue(v.isFinishing());
        // Reading personal info through the API checks that the server stored the new mobile for
        // the signed-in user.
        assertEquals("13900000003", PersonalInfoApi.getPersonalInfo().toBlocking().first().getData().getMobile());
        ActivityController<BindMobileActivity> c = Robolectric.buildActivity(BindMobileActivity.class).setup();
        // Shown on a fresh BindMobileActivity and committed by idling the looper before the
        // recreate.
        HasBindDialog.newInstance("a@b.cn", false).show(c.get().getSupportFragmentManager(), "bound");
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity; finding the dialog by tag in the new
        // fragment manager checks that it is restored with the arguments given to newInstance.
        DialogFragment bound = (DialogFragment) c.recreate().get().getSupportFragmentManager().findFragmentByTag("bound");
        assertEquals("a@b.cn", ((TextView) bound.getDialog().findViewById(R.id.tv_phone_number)).getText().toString());
        assertEquals(s(R.string.user_email_login), ((TextView) bound.getDialog().findViewById(R.id.btn_user_phone_number_login)).getText().toString());
    }

    /**
     * Needs the server to have already sent a code to mobile, since lastSmsCode reads the latest
     * one.
     */
    private void enterCode(EditText input, View confirm, String mobile) throws Exception {
        String code = server.lastSmsCode(mobile);
        // The wrong code always differs from the real one: if the server sent 000000 the test
        // types 111111, otherwise 000000.
        input.setText(code.equals("000000") ? "111111" : "000000");
        confirm.performClick();
        // Waiting for the wrong-code toast keeps the two submissions apart.
        toast("验证码错误");
        input.setText(code);
        // No wait follows; callers await the outcome, such as finishing or a success toast.
        confirm.performClick();
    }

    /**
     * Opens the guest dialog from the mine page, clicks the given AlertDialog button and returns
     * the intent home started from it.
     */
    private static Intent fromGuestDialog(HomeActivty home, int button) {
        home.findViewById(R.id.rl_my_info).performClick();
        // The idle lets the dialog fragment be added before the lookup, which goes through the
        // child fragment manager of the fragment tagged "mine", not the activity's.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("mine")
                .getChildFragmentManager().findFragmentByTag("LogonOrRegisterDialog");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        // Lets the click's start of the next activity run before the intent is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(home).getNextStartedActivity();
    }
}
