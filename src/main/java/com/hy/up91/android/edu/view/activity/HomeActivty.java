/*
 * Hosts two fragments in one container and switches between them with bottom tabs, hiding the
 * other tab's fragment instead of removing it. Launch links and push messages become app links,
 * which AppLinkManager holds or EventBus posts, or web pages. pushTarget and handledExtras are
 * static, so every home page shares them. The mine fragment reports cleared counts back, and the
 * badge shows their sum.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.AppLinkManager;
import com.hy.up91.android.edu.PushMsgHandler;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.fragment.MainWrapperFragment;
import com.hy.up91.android.edu.view.fragment.MyTabFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.listener.OnPushMessageListener;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.up591.android.R;

import java.util.HashMap;

/**
 * Launcher: home page and mine page behind two bottom tabs; routes launch links and pushes.
 */
public class HomeActivty extends EduBaseActivity implements View.OnClickListener,
        MyTabFragment.CountListener, OnPushMessageListener {

    /**
     * Prefix of every app link that toAppLink builds.
     */
    private static final String APP_LINK_PREFIX = "http://links.example/applink/";

    private TextView homeTabView;
    private TextView mineTabView;
    private TextView mineBadgeView;
    private MainWrapperFragment homeFragment;
    private MyTabFragment mineFragment;
    /**
     * These three fields survive recreation through onSaveInstanceState and initData.
     */
    private boolean mineShown;
    private int msgCount;
    private int couponCount;
    // The handler keeps its extras, so each push is routed once, also across home pages.
    private static HashMap<String, String> handledExtras;
    // PushMsgHandler keeps its listeners and stops at the first for a bank push, so one listener
    // for the process forwards to the live home page (not to a destroyed one).
    private static HomeActivty pushTarget;

    static {
        // Registered once, when the class loads, and never removed; the lambda reads pushTarget on
        // each push.
        PushMsgHandler.getInstance().addListener(() -> {
            if (pushTarget != null) pushTarget.onPushMessage();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_activty;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Stored before the home page is created, which reads it on creation.
        AppLinkManager.getInstance().setUri(getIntent().getData());
        // A pending push is looked at only on a fresh start, not when the page is rebuilt from
        // saved state.
        if (savedInstanceState == null) {
            takePendingPush();
        } else {
            mineShown = savedInstanceState.getBoolean("mine_shown");
            msgCount = savedInstanceState.getInt("message_count");
            couponCount = savedInstanceState.getInt("coupon_count");
        }
        homeTabView = findView(R.id.tv_tab_home);
        mineTabView = findView(R.id.tv_tab_mine);
        mineBadgeView = findView(R.id.tv_tab_mine_badge);
        homeTabView.setOnClickListener(this);
        mineTabView.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        homeFragment = (MainWrapperFragment) fm.findFragmentByTag("home");
        mineFragment = (MyTabFragment) fm.findFragmentByTag("mine");
        // Both fragments are made together, so if home was restored, mine was too. commitNow adds
        // them at once because the lines below call into mineFragment.
        if (homeFragment == null) {
            homeFragment = new MainWrapperFragment();
            mineFragment = new MyTabFragment();
            fm.beginTransaction().add(R.id.fl_home_container, homeFragment, "home")
                    .add(R.id.fl_home_container, mineFragment, "mine").commitNow();
        }
        mineFragment.setCountListener(this);
        mineFragment.setMsgCount(msgCount);
        mineFragment.setCouponCount(couponCount);
        showTab(mineShown);
        updateBadge();
        // Set last, so a push is forwarded only once the tabs and fragments exist.
        pushTarget = this;
    }

    @Override
    protected void onDestroy() {
        if (pushTarget == this) pushTarget = null;
        super.onDestroy();
    }

    private void takePendingPush() {
        PushMsgHandler handler = PushMsgHandler.getInstance();
        PushMsgHandler.JumpType type = handler.getJumpType();
        // Extras are compared by identity: the same map object as the one last routed means this
        // push was already handled.
        if (type == null || handler.getExtras() == handledExtras) {
            return;
        }
        handledExtras = handler.getExtras();
        String link = toAppLink(type, handledExtras);
        if (type == PushMsgHandler.JumpType.H5) {
            openWebPage(handledExtras);
        } else if (link != null && !AppLinkManager.getInstance().hasUri()) {
            AppLinkManager.getInstance().setUri(Uri.parse(link));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return this newer intent.
        setIntent(intent);
        if (intent.getData() != null) {
            postAppLink(intent.getData().toString());
        }
    }

    @Override
    public void onPushMessage() {
        PushMsgHandler handler = PushMsgHandler.getInstance();
        HashMap<String, String> extras = handler.getExtras();
        PushMsgHandler.JumpType type = handler.getJumpType();
        // A push is dropped when the page is finishing or destroyed, has no jump type, or was
        // already routed.
        if (isFinishing() || isDestroyed() || type == null || extras == handledExtras) {
            return;
        }
        handledExtras = extras;
        String link = toAppLink(type, extras);
        if (type == PushMsgHandler.JumpType.H5) {
            openWebPage(extras);
        } else if (link != null) {
            postAppLink(link);
        }
    }

    /**
     * Used for links that arrive while the page is up; at launch the link goes to AppLinkManager
     * instead.
     */
    private void postAppLink(String link) {
        showTab(false);
        EventBus.post("APP_LINK_CLICK", new StringBuilder(link));
    }

    // A bank is a question-bank course; a course or live push opens its course.
    private String toAppLink(PushMsgHandler.JumpType type, HashMap<String, String> extras) {
        // For example, BANK with bankId " 12 " gives APP_LINK_PREFIX + "questionbank/12", and a
        // non-bank type with courseId "34" gives the course path. H5 or a missing id gives null.
        boolean bank = type == PushMsgHandler.JumpType.BANK;
        String id = extras.get(bank ? "bankId" : "courseId");
        if (type == PushMsgHandler.JumpType.H5 || TextUtils.isEmpty(id)) {
            return null;
        }
        return APP_LINK_PREFIX + (bank ? "questionbank/" : "course/") + id.trim();
    }

    private void openWebPage(HashMap<String, String> extras) {
        String title = extras.get("title");
        // A missing title becomes an empty string; the url is passed as it is.
        AdvertisementActivity.open(this, title == null ? "" : title, extras.get("url"));
    }

    @Override
    public void onClick(View v) {
        showTab(v.getId() == R.id.tv_tab_mine);
    }

    private void showTab(boolean mine) {
        mineShown = mine;
        // commitAllowingStateLoss lets a switch run after state is saved, as from a push or a new
        // intent, where commit would throw.
        getSupportFragmentManager().beginTransaction().show(mine ? mineFragment : homeFragment)
                .hide(mine ? homeFragment : mineFragment).commitAllowingStateLoss();
        homeTabView.setTextColor(mine ? 0xFF757575 : 0xFF2A8CE8);
        mineTabView.setTextColor(mine ? 0xFF2A8CE8 : 0xFF757575);
        // Tells the mine fragment whether it is the visible tab.
        mineFragment.setUserVisibleHint(mine);
    }

    private void updateBadge() {
        // For example, 2 messages and 3 coupons show 5; a total of 0 hides the badge.
        int total = msgCount + couponCount;
        mineBadgeView.setText(String.valueOf(total));
        mineBadgeView.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCouponCleared() {
        // Clears only the coupon part; unread messages stay in the badge.
        couponCount = 0;
        updateBadge();
    }

    @Override
    public void onMessageRead() {
        msgCount = 0;
        updateBadge();
    }

    @Override
    public void onBackPressed() {
        // On the mine tab, back returns to home instead of leaving.
        if (mineShown) {
            showTab(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those that initData reads.
        outState.putBoolean("mine_shown", mineShown);
        outState.putInt("message_count", msgCount);
        outState.putInt("coupon_count", couponCount);
    }
}
