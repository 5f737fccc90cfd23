/*
 * Fills the injectable fields of an EduBaseFragment. The RxBaseFragment injector handles the
 * inherited fields first, then the course service from its provider is stored in the
 * package-visible field.
 */
package com.hy.up91.android.edu.view.base;

import com.hy.up91.android.edu.service.CourseDataLayer;
import com.nd.hy.android.hermes.assist.view.base.RxBaseFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EduBaseFragmentMembersInjector implements MembersInjector<EduBaseFragment> {
  private final MembersInjector<RxBaseFragment> supertypeInjector;
  private final Provider<CourseDataLayer> serviceProvider;

  public EduBaseFragmentMembersInjector(
      MembersInjector<RxBaseFragment> supertypeInjector,
      Provider<CourseDataLayer> serviceProvider) {
    // The asserts only act when assertions are enabled; otherwise null arguments are kept as
    // given.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public void injectMembers(EduBaseFragment instance) {
    // A null target throws immediately.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are injected before this class's own service field.
    supertypeInjector.injectMembers(instance);
    instance.service = serviceProvider.get();
  }

  public static MembersInjector<EduBaseFragment> create(
      MembersInjector<RxBaseFragment> supertypeInjector,
      Provider<CourseDataLayer> serviceProvider) {
    return new EduBaseFragmentMembersInjector(supertypeInjector, serviceProvider);
  }
}
