/*
 * Drives PhotographActivity with a Camera shadow that returns JPEG files from test resources. It
 * checks the recognition stats text after each shot and the counts the answer card receives on
 * submit. Each test starts a StandInServer on photograph.json, registers one camera and signs in,
 * and papers come from the server through AppClient.
 */
package com.hy.up91.android.edu.photograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.hy.up91.android.edu.SignIn;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.view.activity.SelectEnteringTypeActivity;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.up591.android.R;
import com.up591.server.StandInServer;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.view.activity.PaperOnLineAnswerCartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotographActivityTest.FedCamera.class)
public class PhotographActivityTest {

    /**
     * Replaces Camera.takePicture so the shutter hands the static jpeg bytes straight to the JPEG
     * callback, with no shutter or raw callback and a null Camera argument. shoot sets the bytes
     * before each click.
     */
    @Implements(Camera.class)
    public static class FedCamera extends ShadowCamera {
        static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback j) {
            j.onPictureTaken(jpeg, null);
        }
    }

    private StandInServer server;
    private PhotographActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(new File("src/test/resources/photograph.json"));
        AppConfig.COURSE_BASE_URL = server.url();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // A forced logout first means login starts from a signed-out account in each test. The
        // wait ends when a current user exists or when idle's timeout runs out.
        UCManager.getInstance().logoutForce();
        UCManager.getInstance().login("u", "p", "", new LoginCallback() {
            public void onSuccess(CurrentUser user) {
            }

            public void onCanceled() {
            }

            public void onFailed(AccountException e) {
            }
        });
        SignIn.idle(() -> UCManager.getInstance().getCurrentUser() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent paper(int id) {
        // Blocks on the API call and passes the first paper returned for the given id as the
        // "paper" extra.
        return new Intent().putExtra("paper", AppClient.INSTANCE.getApi().getPapers(1, id, 1).toBlocking().first().getData().get(0));
    }

    private String shoot(String picture, int extra) throws Exception {
        byte[] bytes = Files.readAllBytes(Paths.get("src/test/resources/photo_" + picture + ".jpg"));
        // Arrays.copyOf pads with zero bytes, so extra 1 appends one zero byte to an otherwise
        // valid photo; the first test expects that to make recognition fail.
        FedCamera.jpeg = Arrays.copyOf(bytes, bytes.length + extra);
        activity.findViewById(R.id.btn_photograph_shutter).performClick();
        // Returns the stats text once the loading bar is hidden, that is, after recognition of
        // this shot has finished.
        SignIn.idle(() -> !activity.findViewById(R.id.pb_photograph_loading).isShown());
        return ((TextView) activity.findViewById(R.id.tv_photograph_stats)).getText().toString();
    }

    private String submit() {
        activity.findViewById(R.id.btn_photograph_submit).performClick();
        assertTrue(activity.isFinishing());
        // Submitting must finish this activity and start the answer card. Building that card from
        // the started intent shows the data it was given in tv_lesson_stand_in, which the tests
        // search as JSON.
        Intent card = shadowOf(activity).getNextStartedActivity();
        return ((TextView) Robolectric.buildActivity(PaperOnLineAnswerCartActivity.class, card).setup().get()
                .findViewById(com.nd.android.lesson.R.id.tv_lesson_stand_in)).getText().toString();
    }

    @Test
    public void photographsBothSheetsAndSubmits() throws Exception {
        SelectEnteringTypeActivity select = Robolectric.buildActivity(SelectEnteringTypeActivity.class, paper(1)).setup().get();
        select.findViewById(R.id.btn_entering_photograph).performClick();
        activity = Robolectric.buildActivity(PhotographActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        assertEquals("已识别 2 个答案，空选 1 个，无效 1 个", shoot("sheet1", 0));
        shoot("sheet1", 1);
        assertEquals("识别失败，请重新拍照", ((TextView) activity.findViewById(R.id.tv_photograph_error)).getText().toString());
        // -1 is DialogInterface.BUTTON_POSITIVE, which dismisses the failure alert before the next
        // shot.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        assertEquals("已识别 2 个答案，空选 1 个，无效 1 个", shoot("sheet1", 0));
        // A repeated shot of the same sheet does not add to the counts. Submit stays disabled
        // until sheet2 is recognised, and sheet2 then raises the answer count to 5.
        assertEquals("已识别 2 个答案，空选 1 个，无效 1 个", shoot("sheet1", 0));
        assertFalse(activity.findViewById(R.id.btn_photograph_submit).isEnabled());
        assertEquals("已识别 5 个答案，空选 1 个，无效 1 个", shoot("sheet2", 0));
        String card = submit();
        assertTrue(card, card.contains("\"totalCount\":3,\"answerCount\":5,\"blankCount\":1,\"invalidCount\":1"));
    }

    @Test
    public void validatesByQuestionAndSubQuestionType() throws Exception {
        // Opened directly with the paper intent, skipping SelectEnteringTypeActivity. With paper 2
        // the same sheet1 photo yields 8 answers, because validation follows each question and
        // sub-question type, as the arrays checked below show.
        activity = Robolectric.buildActivity(PhotographActivity.class, paper(2)).setup().get();
        assertEquals("已识别 8 个答案，空选 2 个，无效 1 个", shoot("sheet1", 0));
        String card = submit();
        assertTrue(card, card.contains("[\"Q\"]") && card.contains("[\"E\",\"\",\"\"]") && card.contains("[\"Z\",\"\",\"BD\"]"));
        assertTrue(card, card.contains("\"totalCount\":2,\"answerCount\":8"));
    }

    @Test
    public void withoutCameraQuestionsStillLoad() throws Exception {
        // With no camera registered, the activity shows the camera-unavailable message at once.
        // The question count still arrives from the server, so it is polled.
        ShadowCamera.clearCameraInfo();
        activity = Robolectric.buildActivity(PhotographActivity.class, paper(1)).setup().get();
        assertEquals(activity.getString(R.string.photograph_camera_unavailable),
                ((TextView) activity.findViewById(R.id.tv_photograph_error)).getText().toString());
        TextView count = activity.findViewById(R.id.tv_photograph_question_count);
        assertTrue(SignIn.idle(() -> activity.getString(R.string.photograph_question_count, 3).contentEquals(count.getText())));
    }
}
