/*
 * Fills the injectable fields of a TrackEduBaseFragment. The TrackRxBaseFragment injector runs
 * first for the inherited fields, then the course service is taken from its provider and written
 * to the package-visible field.
 */
package com.hy.up91.android.edu.view.base;

import com.hy.up91.android.edu.service.CourseDataLayer;
import com.nd.hy.android.hermes.assist.view.base.TrackRxBaseFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TrackEduBaseFragmentMembersInjector implements MembersInjector<TrackEduBaseFragment> {
  private final MembersInjector<TrackRxBaseFragment> supertypeInjector;
  private final Provider<CourseDataLayer> serviceProvider;

  public TrackEduBaseFragmentMembersInjector(
      MembersInjector<TrackRxBaseFragment> supertypeInjector,
      Provider<CourseDataLayer> serviceProvider) {
    // Argument checks run only when assertions are enabled; otherwise a null is stored unchanged.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public void injectMembers(TrackEduBaseFragment instance) {
    // Rejecting null here keeps either injector from being called on it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.service = serviceProvider.get();
  }

  /**
   * Static factory taking the same arguments as the constructor.
   */
  public static MembersInjector<TrackEduBaseFragment> create(
      MembersInjector<TrackRxBaseFragment> supertypeInjector,
      Provider<CourseDataLayer> serviceProvider) {
    return new TrackEduBaseFragmentMembersInjector(supertypeInjector, serviceProvider);
  }
}
