/*
 * Wires the base activity, fragment, dialog and tracked-fragment screens to one shared
 * CourseDataLayer. A lazily created singleton builds four members injectors over a single
 * provider, and each inject overload fills the fields of its screen type. The provider creates the
 * data layer on its first request and returns that same object afterwards, so every injected
 * screen shares its state.
 */
package com.hy.up91.android.edu.di.component.app;

import com.hy.up91.android.edu.service.CourseDataLayer;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.base.EduBaseActivityMembersInjector;
import com.hy.up91.android.edu.view.base.EduBaseFragment;
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialogMembersInjector;
import com.hy.up91.android.edu.view.base.EduBaseFragmentMembersInjector;
import com.hy.up91.android.edu.view.base.TrackEduBaseFragment;
import com.hy.up91.android.edu.view.base.TrackEduBaseFragmentMembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * The app's component, written by hand over the generated members injectors: it hands every base
 * screen the one CourseDataLayer of the app.
 */
public final class AppComponent {

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed component.
     */
    private static volatile AppComponent instance;

    private final Provider<CourseDataLayer> courseDataLayerProvider;
    private final MembersInjector<EduBaseActivity> eduBaseActivityMembersInjector;
    private final MembersInjector<EduBaseFragment> eduBaseFragmentMembersInjector;
    private final MembersInjector<EduBaseFragmentDialog> eduBaseFragmentDialogMembersInjector;
    private final MembersInjector<TrackEduBaseFragment> trackEduBaseFragmentMembersInjector;

    private AppComponent() {
        // All four injectors share this one provider instance; that sharing, together with the
        // provider's own caching, is what makes the data layer app-wide.
        courseDataLayerProvider = new SingletonProvider();
        // noOp() means no supertype members are injected before this type's own fields.
        eduBaseActivityMembersInjector = EduBaseActivityMembersInjector.create(
                MembersInjectors.noOp(), courseDataLayerProvider);
        eduBaseFragmentMembersInjector = EduBaseFragmentMembersInjector.create(
                MembersInjectors.noOp(), courseDataLayerProvider);
        eduBaseFragmentDialogMembersInjector = EduBaseFragmentDialogMembersInjector.create(
                MembersInjectors.noOp(), courseDataLayerProvider);
        trackEduBaseFragmentMembersInjector = TrackEduBaseFragmentMembersInjector.create(
                MembersInjectors.noOp(), courseDataLayerProvider);
    }

    public static AppComponent getInstance() {
        // The first check runs without the lock, so the common path needs no synchronization. The
        // second check inside the lock stops two threads that both saw null from each building a
        // component.
        if (instance == null) {
            synchronized (AppComponent.class) {
                if (instance == null) {
                    instance = new AppComponent();
                }
            }
        }
        return instance;
    }

    public void inject(EduBaseActivity activity) {
        eduBaseActivityMembersInjector.injectMembers(activity);
    }

    public void inject(EduBaseFragment fragment) {
        eduBaseFragmentMembersInjector.injectMembers(fragment);
    }

    public void inject(EduBaseFragmentDialog dialog) {
        eduBaseFragmentDialogMembersInjector.injectMembers(dialog);
    }

    public void inject(TrackEduBaseFragment fragment) {
        trackEduBaseFragmentMembersInjector.injectMembers(fragment);
    }

    /** Makes the CourseDataLayer on first use and then always hands out that one. */
    private static final class SingletonProvider implements Provider<CourseDataLayer> {
        /**
         * Volatile for the same reason as the component's instance field: the unlocked read in get
         * must see a fully built object.
         */
        private volatile CourseDataLayer dataLayer;

        @Override
        public CourseDataLayer get() {
            if (dataLayer == null) {
                synchronized (this) {
                    if (dataLayer == null) {
                        dataLayer = new CourseDataLayer();
                    }
                }
            }
            return dataLayer;
        }
    }
}
