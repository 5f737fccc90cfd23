/*
 * Base dialog fragment that injects the course service at construction and reports the page to
 * MobclickAgent only while the dialog is both resumed and visible to the user. onResume and
 * onPause cover lifecycle changes while it is visible, and setUserVisibleHint covers visibility
 * changes while it is resumed, so each page start is paired with one end.
 */
package com.hy.up91.android.edu.view.base;

import com.hy.up91.android.edu.di.component.app.AppComponent;
import com.hy.up91.android.edu.service.CourseDataLayer;
import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

/**
 * Description: 对话框Fragment基类
 */
public abstract class EduBaseFragmentDialog extends RxBaseDialogFragment {

    @Inject
    CourseDataLayer service;

    public EduBaseFragmentDialog() {
        AppComponent.getInstance().inject(this);
    }

    public CourseDataLayer getService() {
        return service;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setPageTracking(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            setPageTracking(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The super call comes first so the hint is stored; the resumed check keeps a paused
        // dialog from reporting visibility changes.
        if (isResumed()) {
            setPageTracking(isVisibleToUser);
        }
    }

    /**
     * Reports the start or the end of this page to Umeng analytics.
     */
    protected void setPageTracking(boolean bEnable) {
        if (bEnable) {
            MobclickAgent.onPageStart(this.getClass().getCanonicalName());
        } else {
            MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
        }
    }
}
