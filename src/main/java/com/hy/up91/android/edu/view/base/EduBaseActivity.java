/*
 * Gives every activity subclass the course service, injected from the shared AppComponent when the
 * object is built, and reports each resume and pause to MobclickAgent as the start and end of a
 * page named after the subclass.
 */
package com.hy.up91.android.edu.view.base;

import com.hy.up91.android.edu.di.component.app.AppComponent;
import com.hy.up91.android.edu.service.CourseDataLayer;
import com.nd.hy.android.hermes.assist.view.base.RxBaseActivity;
import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

/**
 * Base activity with an injected course service and Umeng page tracking.
 */
public abstract class EduBaseActivity extends RxBaseActivity {

    @Inject
    CourseDataLayer service;

    /**
     * Injection runs in the constructor, so the service is already set before any lifecycle
     * callback.
     */
    public EduBaseActivity() {
        AppComponent.getInstance().inject(this);
    }

    public CourseDataLayer getService() {
        return service;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
    }
}
