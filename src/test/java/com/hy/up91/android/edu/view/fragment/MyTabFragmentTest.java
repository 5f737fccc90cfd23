/*
 * Opens the Mine tab of the home screen as the demo user and taps every entry, checking which
 * screen or link each starts. One started intent is popped per tap, and all of them are joined
 * into one string. Entries that open a child fragment, change a count, show a toast or switch
 * theme are checked one by one afterwards.
 */
package com.hy.up91.android.edu.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.SignIn;
import com.hy.up91.android.edu.assistant.AssistantManager;
import com.hy.up91.android.edu.select.SimpleSpecialManager;
import com.hy.up91.android.edu.select.special.SimpleSpecial;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.android.lesson.course.cache.PersonalInfoCache;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;
import com.nd.hy.android.hermes.assist.view.theme.ThemeUtil;
import com.up591.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyTabFragmentTest {

    @Test
    public void everyEntryOpensItsScreen() throws Exception {
        SignIn.demo();
        PersonalInfoCache.clear();
        ActivityController<HomeActivty> controller = Robolectric.buildActivity(HomeActivty.class).setup();
        HomeActivty home = controller.get();
        SimpleSpecialManager.INSTANCE.setCurrentSpecial(new SimpleSpecial(1, "会计"));
        SignIn.idle(() -> AssistantManager.Companion.getAssistant() != null);
        home.findViewById(R.id.tv_tab_mine).performClick();
        TextView account = home.findViewById(R.id.tv_left_drawer_account);
        // The drawer header fills in asynchronously. The account reads "demo" and the name reads
        // "学员".
        SignIn.idle(() -> "demo".contentEquals(account.getText()));
        assertEquals("学员", ((TextView) home.findViewById(R.id.tv_left_drawer_name)).getText().toString());
        int[] ids = {R.id.rl_my_info, R.id.tv_download_courses, R.id.tv_express, R.id.tv_wealth, R.id.tv_my_course,
                R.id.tv_my_book, R.id.tv_message, R.id.tv_setting, R.id.tv_recharge, R.id.ll_more,
                R.id.ll_add_teaching_assistant_wx, R.id.rl_online_entry};
        String opened = "";
        for (int id : ids) {
            home.findViewById(id).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            // An implicit intent is recorded by its data string. Any other is recorded by simple
            // class name plus its url extra, which prints "null" when absent.
            opened += (next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName()
                    .replaceAll(".*\\.", "") + " " + next.getStringExtra("url")) + ",";
        }
        // tv_my_course and tv_my_book both open MyCourseActivity, and tv_recharge opens the charge
        // URL directly. Three entries share AdvertisementActivity with different urls.
        assertEquals("PersonalInfoActivity null,OfflineActivity null,AdvertisementActivity "
                + "http://www.edu-portal.example/express/query?up591,WealthActivity null,MyCourseActivity null,"
                + "MyCourseActivity null,MyMsgActivity null,SettingActivity null,https://charge.example/charge/channel/"
                + "CHANNEL_ID,AdvertisementActivity http://www.edu-portal.example/,AddAssistantActivity null,"
                + "AdvertisementActivity http://x.example/,", opened);
        home.findViewById(R.id.tv_share).performClick();
        ShadowLooper.idleMainLooper();
        // The fragment is found by the tag "mine". After the looper idles, its child fragment
        // manager holds the share fragment.
        MyTabFragment mine = (MyTabFragment) home.getSupportFragmentManager().findFragmentByTag("mine");
        assertNotNull(mine.getChildFragmentManager().findFragmentByTag(ShareFragment.TAG));
        // With no count listener and two coupons set, tapping tv_wealth leaves the near-expired
        // coupon count hidden.
        mine.setCountListener(null);
        mine.setCouponCount(2);
        home.findViewById(R.id.tv_wealth).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.tv_near_expired_coupon_count).getVisibility());
        home.findViewById(R.id.tv_counsel).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // tv_night flips day mode from whatever it was before.
        boolean day = ThemeUtil.isDayMode();
        home.findViewById(R.id.tv_night).performClick();
        assertEquals(!day, ThemeUtil.isDayMode());
        controller.destroy();
    }
}
