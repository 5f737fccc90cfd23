/*
 * Runs the app's start path under Robolectric on a fixed 360x640dp xhdpi screen. It starts a
 * StandInServer, launches the manifest's launcher activity and answers the subject picker dialog
 * if one appears. It then saves PNG screenshots and prints the visible texts of each screen. Other
 * tests import waitFor from here.
 */
package com.hy.up91.android.edu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.up591.android.R;
import com.up591.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The README's start: stand-in server, Application and launcher, screenshots and screen texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // System properties let a run swap the data file and the output folder; the defaults apply
        // when they are unset.
        StandInServer server = StandInServer.start(new File(System.getProperty("start.data", "stubs/data/start.json")));
        AppConfig.COURSE_BASE_URL = server.url();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the class name of the first resolved launcher activity, so the test follows the
        // manifest rather than a hard-coded class.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        System.out.println("START " + RuntimeEnvironment.getApplication().getClass().getName() + " -> " + launcher
                + " on " + server.url());
        Activity home = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        // Waits until the latest dialog holds a CheckBox under rv_special. False after the timeout
        // means no picker was shown, and the flow goes straight to home.
        boolean picker = waitFor(() -> firstOption(ShadowDialog.getLatestDialog()) != null);
        if (picker) {
            View pickerView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            shot(pickerView, new File(out, "picker.png"));
            print("special picker", pickerView);
            firstOption(ShadowDialog.getLatestDialog()).performClick();
        }
        // If a picker was handled, also waits for it to close. In both cases it waits until the
        // course list has at least one child.
        waitFor(() -> (!picker || !ShadowDialog.getLatestDialog().isShowing())
                && ((ViewGroup) home.findViewById(R.id.rv_special_courses)).getChildCount() > 0);
        View root = home.getWindow().getDecorView();
        shot(root, new File(out, "home.png"));
        print("home", root);
        home.findViewById(R.id.tv_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        print("mine (after tapping its tab)", root);
        server.stop();
    }

    /**
     * Returns the first CheckBox found depth-first in the dialog's rv_special list, or null when
     * there is no dialog, no list or no CheckBox.
     */
    private static View firstOption(Dialog dialog) {
        View list = dialog == null ? null : dialog.findViewById(R.id.rv_special);
        return list == null ? null : find(list);
    }

    private static View find(View v) {
        if (v instanceof CheckBox) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each of up to 400 rounds advances the main looper clock by 50 ms and then sleeps 50 ms,
     * about 20 s of both simulated and real time. On timeout it returns false rather than failing.
     */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Draws the view at its laid-out size into an ARGB_8888 bitmap and saves it as lossless PNG. A
     * view with zero width or height makes createBitmap throw.
     */
    private static void shot(View root, File file) throws Exception {
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("SHOT " + file);
    }

    private static void print(String screen, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("SCREEN " + screen + ":" + texts);
    }

    /**
     * Walks depth-first, so texts are listed in view-tree order. Hidden and empty TextViews are
     * skipped, and EditText and Button count too because they extend TextView.
     */
    private static void collect(View v, StringBuilder texts) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
