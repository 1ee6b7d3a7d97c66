/*
 * Creates LoginUtils for Dagger from a single PersistenceManager provider. Each get call builds a
 * new instance through newInstance.
 */
package com.norlerel.digits.digits3x.util;

import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginUtils_Factory implements Factory<LoginUtils> {
  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  public LoginUtils_Factory(Provider<PersistenceManager> mPersistenceManagerProvider) {
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
  }

  @Override
  public LoginUtils get() {
    // The provider is asked on every call, so each LoginUtils gets whatever PersistenceManager the
    // binding yields at that moment.
    return newInstance(mPersistenceManagerProvider.get());
  }

  public static LoginUtils_Factory create(
      Provider<PersistenceManager> mPersistenceManagerProvider) {
    return new LoginUtils_Factory(mPersistenceManagerProvider);
  }

  public static LoginUtils newInstance(PersistenceManager mPersistenceManager) {
    return new LoginUtils(mPersistenceManager);
  }
}
