/*
 * Supplies LoginViewModel instances for Dagger by constructor injection. get() reads one value
 * from each of six stored providers and passes them straight to the LoginViewModel constructor
 * through newInstance. Unlike the fragment factory, nothing is written after construction, so the
 * view model holds all its dependencies before any of its own code runs. create and the public
 * constructor are equivalent ways to build this factory.
 */
package com.norlerel.digits.digits3x.ui.login;

import com.norlerel.digits.digits3x.domain.dmssdk.DMSSDKManager;
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor;
import com.norlerel.digits.digits3x.fcm.FcmClient;
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl;
import com.norlerel.digits.digits3x.util.LoginUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<EUISDKLoginImpl> mEUISdkLoginProvider;

  private final Provider<LoginUtils> loginUtilsProvider;

  private final Provider<RegistrationInteractor> registrationInteractorProvider;

  private final Provider<FcmClient> fcmClientProvider;

  private final Provider<DMSSDKManager> dmsSdkManagerProvider;

  public LoginViewModel_Factory(Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<EUISDKLoginImpl> mEUISdkLoginProvider, Provider<LoginUtils> loginUtilsProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<FcmClient> fcmClientProvider, Provider<DMSSDKManager> dmsSdkManagerProvider) {
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    this.mEUISdkLoginProvider = mEUISdkLoginProvider;
    this.loginUtilsProvider = loginUtilsProvider;
    this.registrationInteractorProvider = registrationInteractorProvider;
    this.fcmClientProvider = fcmClientProvider;
    this.dmsSdkManagerProvider = dmsSdkManagerProvider;
  }

  @Override
  public LoginViewModel get() {
    // Provider values are requested left to right in constructor-parameter order. Each get() call
    // produces a new LoginViewModel and queries every provider once, so whether dependencies are
    // shared between view models depends only on how each provider is scoped.
    return newInstance(mPersistenceManagerProvider.get(), mEUISdkLoginProvider.get(), loginUtilsProvider.get(), registrationInteractorProvider.get(), fcmClientProvider.get(), dmsSdkManagerProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<EUISDKLoginImpl> mEUISdkLoginProvider, Provider<LoginUtils> loginUtilsProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<FcmClient> fcmClientProvider, Provider<DMSSDKManager> dmsSdkManagerProvider) {
    return new LoginViewModel_Factory(mPersistenceManagerProvider, mEUISdkLoginProvider, loginUtilsProvider, registrationInteractorProvider, fcmClientProvider, dmsSdkManagerProvider);
  }

  /**
   * Argument order must match LoginViewModel's constructor exactly; reordering parameters there
   * means updating this call and the get() call above.
   */
  public static LoginViewModel newInstance(PersistenceManager mPersistenceManager,
      EUISDKLoginImpl mEUISdkLogin, LoginUtils loginUtils,
      RegistrationInteractor registrationInteractor, FcmClient fcmClient,
      DMSSDKManager dmsSdkManager) {
    return new LoginViewModel(mPersistenceManager, mEUISdkLogin, loginUtils, registrationInteractor, fcmClient, dmsSdkManager);
  }
}
