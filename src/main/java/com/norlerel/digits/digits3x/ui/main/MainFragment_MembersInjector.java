/*
 * Fills MainFragment's single dependency. injectMembers takes one PersistenceManager from the
 * stored provider and assigns it through the static setter.
 */
package com.norlerel.digits.digits3x.ui.main;

import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  public MainFragment_MembersInjector(Provider<PersistenceManager> mPersistenceManagerProvider) {
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
  }

  public static MembersInjector<MainFragment> create(
      Provider<PersistenceManager> mPersistenceManagerProvider) {
    return new MainFragment_MembersInjector(mPersistenceManagerProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    injectMPersistenceManager(instance, mPersistenceManagerProvider.get());
  }

  public static void injectMPersistenceManager(MainFragment instance,
      PersistenceManager mPersistenceManager) {
    // Direct assignment needs the mPersistenceManager field in MainFragment to be visible in this
    // package. Repeated injection simply overwrites the field with the provider's latest value.
    instance.mPersistenceManager = mPersistenceManager;
  }
}
