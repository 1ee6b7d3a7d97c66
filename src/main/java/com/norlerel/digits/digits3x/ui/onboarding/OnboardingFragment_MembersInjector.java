/*
 * Fills OnboardingFragment's two dependency fields, connectivity utilities and persistence
 * manager. It reads one value from each stored provider and assigns it through a static setter
 * that writes the field directly.
 */
package com.norlerel.digits.digits3x.ui.onboarding;

import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardingFragment_MembersInjector implements MembersInjector<OnboardingFragment> {
  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  public OnboardingFragment_MembersInjector(
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider) {
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
  }

  public static MembersInjector<OnboardingFragment> create(
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider) {
    return new OnboardingFragment_MembersInjector(connectivityUtilsProvider, mPersistenceManagerProvider);
  }

  @Override
  public void injectMembers(OnboardingFragment instance) {
    // Providers are queried in this fixed order on every call, and a second call on the same
    // fragment replaces both fields.
    injectConnectivityUtils(instance, connectivityUtilsProvider.get());
    injectMPersistenceManager(instance, mPersistenceManagerProvider.get());
  }

  /**
   * The static setters let other callers assign a single field without going through a provider.
   * They require the target fields to be visible within this package.
   */
  public static void injectConnectivityUtils(OnboardingFragment instance,
      ConnectivityUtils connectivityUtils) {
    instance.connectivityUtils = connectivityUtils;
  }

  public static void injectMPersistenceManager(OnboardingFragment instance,
      PersistenceManager mPersistenceManager) {
    instance.mPersistenceManager = mPersistenceManager;
  }
}
