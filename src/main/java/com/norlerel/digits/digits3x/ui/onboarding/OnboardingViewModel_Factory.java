/*
 * Supplies OnboardingViewModel instances by constructor injection. get() reads a Context, a
 * PersistenceManager and a ConnectivityUtils from the stored providers and passes them, in that
 * order, to the constructor via newInstance.
 */
package com.norlerel.digits.digits3x.ui.onboarding;

import android.content.Context;

import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<Context> appContextProvider;

  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  public OnboardingViewModel_Factory(Provider<Context> appContextProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    this.appContextProvider = appContextProvider;
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // Every call builds a new view model and queries each provider once; no state is kept between
    // calls beyond the three providers.
    return newInstance(appContextProvider.get(), mPersistenceManagerProvider.get(), connectivityUtilsProvider.get());
  }

  public static OnboardingViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    return new OnboardingViewModel_Factory(appContextProvider, mPersistenceManagerProvider, connectivityUtilsProvider);
  }

  /**
   * Parameter order mirrors OnboardingViewModel's constructor, so any change to that constructor
   * must be reflected here and in get().
   */
  public static OnboardingViewModel newInstance(Context appContext,
      PersistenceManager mPersistenceManager, ConnectivityUtils connectivityUtils) {
    return new OnboardingViewModel(appContext, mPersistenceManager, connectivityUtils);
  }
}
