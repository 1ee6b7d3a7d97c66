/*
 * Creates PassCodeManageViewModel objects. Each get() call reads a DefaultAppLock from the stored
 * provider and passes it to the view-model constructor.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import com.norlerel.digits.digits3x.util.DefaultAppLock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PassCodeManageViewModel_Factory implements Factory<PassCodeManageViewModel> {
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  public PassCodeManageViewModel_Factory(Provider<DefaultAppLock> defaultAppLockProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
  }

  @Override
  public PassCodeManageViewModel get() {
    // The provider is queried on every call, and a new view model is built each time.
    return newInstance(defaultAppLockProvider.get());
  }

  public static PassCodeManageViewModel_Factory create(
      Provider<DefaultAppLock> defaultAppLockProvider) {
    return new PassCodeManageViewModel_Factory(defaultAppLockProvider);
  }

  /**
   * Static so that a caller holding a DefaultAppLock can build the view model directly.
   */
  public static PassCodeManageViewModel newInstance(DefaultAppLock defaultAppLock) {
    return new PassCodeManageViewModel(defaultAppLock);
  }
}
