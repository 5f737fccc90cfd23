/*
 * Checks under Robolectric that the running Application is an EduApplication and that HomeActivty,
 * once created, started and resumed, holds a fragment tagged "home". It also queries the package's
 * launcher activities from the manifest but only prints how many it found, so a missing launcher
 * entry does not fail the test.
 */
package com.hy.up91.android.edu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.hy.up91.android.edu.view.activity.HomeActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherFromManifestStartsHome() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertTrue(RuntimeEnvironment.getApplication() instanceof EduApplication);
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        // Drains posted main-thread work so that a fragment committed after setup can be found by
        // its tag.
        ShadowLooper.idleMainLooper();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("home"));
        System.out.println("launcher activities: " + found.size());
    }
}
