/*
 * Gives tracked fragment subclasses, built on TrackRxBaseFragment, the course service, injected
 * from the shared AppComponent inside the constructor so it is set before any lifecycle callback.
 */
package com.hy.up91.android.edu.view.base;

import com.hy.up91.android.edu.di.component.app.AppComponent;
import com.hy.up91.android.edu.service.CourseDataLayer;
import com.nd.hy.android.hermes.assist.view.base.TrackRxBaseFragment;

import javax.inject.Inject;

/**
 * Base tracked fragment with an injected course service.
 */
public abstract class TrackEduBaseFragment extends TrackRxBaseFragment {

    @Inject
    CourseDataLayer service;

    public TrackEduBaseFragment() {
        AppComponent.getInstance().inject(this);
    }

    public CourseDataLayer getService() {
        return service;
    }
}
