/*
 * Sets the registrationInteractor field on a SIMChangeHandler that already exists. injectMembers
 * takes one value from the provider and writes it through the static helper.
 * SIMChangeHandler_Factory calls the helper directly after construction, so objects from either
 * path end up with the field set.
 */
package com.norlerel.digits.digits3x.system;

import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SIMChangeHandler_MembersInjector implements MembersInjector<SIMChangeHandler> {
  private final Provider<RegistrationInteractor> registrationInteractorProvider;

  public SIMChangeHandler_MembersInjector(
      Provider<RegistrationInteractor> registrationInteractorProvider) {
    this.registrationInteractorProvider = registrationInteractorProvider;
  }

  public static MembersInjector<SIMChangeHandler> create(
      Provider<RegistrationInteractor> registrationInteractorProvider) {
    return new SIMChangeHandler_MembersInjector(registrationInteractorProvider);
  }

  @Override
  public void injectMembers(SIMChangeHandler instance) {
    // Queries the provider on every call, so injecting the same handler twice may replace the
    // interactor with a different instance, depending on the provider's scope.
    injectRegistrationInteractor(instance, registrationInteractorProvider.get());
  }

  public static void injectRegistrationInteractor(SIMChangeHandler instance,
      RegistrationInteractor registrationInteractor) {
    // A direct field write, so registrationInteractor must remain accessible from this package for
    // this helper to compile.
    instance.registrationInteractor = registrationInteractor;
  }
}
