/*
 * Sets the defaultAppLock field of a RegistrationUiEventsHandler from one provider, either through
 * injectMembers or through the static setter that the handler's factory calls after construction.
 */
package com.norlerel.digits.digits3x.ui.lineActivation;

import com.norlerel.digits.digits3x.util.DefaultAppLock;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RegistrationUiEventsHandler_MembersInjector implements MembersInjector<RegistrationUiEventsHandler> {
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  public RegistrationUiEventsHandler_MembersInjector(
      Provider<DefaultAppLock> defaultAppLockProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
  }

  public static MembersInjector<RegistrationUiEventsHandler> create(
      Provider<DefaultAppLock> defaultAppLockProvider) {
    return new RegistrationUiEventsHandler_MembersInjector(defaultAppLockProvider);
  }

  @Override
  public void injectMembers(RegistrationUiEventsHandler instance) {
    injectDefaultAppLock(instance, defaultAppLockProvider.get());
  }

  // Writes the field directly with no null check, so the field must stay visible to this package
  // and must not be final; calling it again replaces the earlier value.
  public static void injectDefaultAppLock(RegistrationUiEventsHandler instance,
      DefaultAppLock defaultAppLock) {
    instance.defaultAppLock = defaultAppLock;
  }
}
