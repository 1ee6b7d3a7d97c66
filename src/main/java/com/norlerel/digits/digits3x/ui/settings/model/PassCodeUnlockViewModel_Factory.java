/*
 * Creates PassCodeUnlockViewModel objects. Each get() call takes a DefaultAppLock from the stored
 * provider and passes it to the view-model constructor.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import com.norlerel.digits.digits3x.util.DefaultAppLock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PassCodeUnlockViewModel_Factory implements Factory<PassCodeUnlockViewModel> {
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  public PassCodeUnlockViewModel_Factory(Provider<DefaultAppLock> defaultAppLockProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
  }

  @Override
  public PassCodeUnlockViewModel get() {
    // The provider is asked on every call, and each call returns a new view model.
    return newInstance(defaultAppLockProvider.get());
  }

  public static PassCodeUnlockViewModel_Factory create(
      Provider<DefaultAppLock> defaultAppLockProvider) {
    return new PassCodeUnlockViewModel_Factory(defaultAppLockProvider);
  }

  /**
   * Static entry point for callers that already hold a DefaultAppLock and want to skip the
   * provider.
   */
  public static PassCodeUnlockViewModel newInstance(DefaultAppLock defaultAppLock) {
    return new PassCodeUnlockViewModel(defaultAppLock);
  }
}
