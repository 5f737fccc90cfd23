/*
 * Fills the injectable fields of an EduBaseFragmentDialog. The RxBaseDialogFragment injector runs
 * first for the inherited fields, then the course service is read from its provider into the
 * package-visible field.
 */
package com.hy.up91.android.edu.view.base;

import com.hy.up91.android.edu.service.CourseDataLayer;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EduBaseFragmentDialogMembersInjector implements MembersInjector<EduBaseFragmentDialog> {
  private final MembersInjector<RxBaseDialogFragment> supertypeInjector;
  private final Provider<CourseDataLayer> serviceProvider;

  public EduBaseFragmentDialogMembersInjector(
      MembersInjector<RxBaseDialogFragment> supertypeInjector,
      Provider<CourseDataLayer> serviceProvider) {
    // The asserts check arguments only when assertions are enabled; with them off, a null is kept.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public void injectMembers(EduBaseFragmentDialog instance) {
    // A null target throws at once.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    instance.service = serviceProvider.get();
  }

  public static MembersInjector<EduBaseFragmentDialog> create(
      MembersInjector<RxBaseDialogFragment> supertypeInjector,
      Provider<CourseDataLayer> serviceProvider) {
    return new EduBaseFragmentDialogMembersInjector(supertypeInjector, serviceProvider);
  }
}
