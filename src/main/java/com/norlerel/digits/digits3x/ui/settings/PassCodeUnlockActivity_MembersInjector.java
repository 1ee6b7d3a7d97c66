/*
 * Sets the DefaultAppLock field of a PassCodeUnlockActivity: injectMembers fetches one value from
 * the stored provider and passes it to the static injectDefaultAppLock setter.
 */
package com.norlerel.digits.digits3x.ui.settings;

import com.norlerel.digits.digits3x.util.DefaultAppLock;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PassCodeUnlockActivity_MembersInjector implements MembersInjector<PassCodeUnlockActivity> {
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  public PassCodeUnlockActivity_MembersInjector(
      Provider<DefaultAppLock> defaultAppLockProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
  }

  public static MembersInjector<PassCodeUnlockActivity> create(
      Provider<DefaultAppLock> defaultAppLockProvider) {
    return new PassCodeUnlockActivity_MembersInjector(defaultAppLockProvider);
  }

  @Override
  public void injectMembers(PassCodeUnlockActivity instance) {
    // A fresh get call is made per injection, so each activity instance receives whatever the
    // provider yields at that time.
    injectDefaultAppLock(instance, defaultAppLockProvider.get());
  }

  public static void injectDefaultAppLock(PassCodeUnlockActivity instance,
      DefaultAppLock defaultAppLock) {
    // Direct field write with no null check; the activity's field must be visible in this package.
    instance.defaultAppLock = defaultAppLock;
  }
}
