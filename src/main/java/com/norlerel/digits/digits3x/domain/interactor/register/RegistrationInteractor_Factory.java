/*
 * Supplies RegistrationInteractor to Dagger from seven stored providers. Among them are a
 * coroutine scope and a coroutine dispatcher, which are different types and so cannot be swapped
 * by mistake. Each get call reads every provider once and forwards the values in constructor order
 * through newInstance. No fields are set after construction, and create only wraps the
 * constructor.
 */
package com.norlerel.digits.digits3x.domain.interactor.register;

import com.norlerel.digits.digits3x.fcm.FcmClient;
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.LoginUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class RegistrationInteractor_Factory implements Factory<RegistrationInteractor> {
  private final Provider<PersistenceManager> persistenceManagerProvider;

  /**
   * Scope the interactor is built with, passed through unchanged; it is a CoroutineScope, unlike
   * ioDispatcherProvider below, which supplies a CoroutineDispatcher.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<EUISDKLoginImpl> mEUISdkLoginProvider;

  private final Provider<LoginUtils> loginUtilsProvider;

  private final Provider<DefaultAppLock> appLockProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<FcmClient> fcmClientProvider;

  public RegistrationInteractor_Factory(Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<EUISDKLoginImpl> mEUISdkLoginProvider, Provider<LoginUtils> loginUtilsProvider,
      Provider<DefaultAppLock> appLockProvider, Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<FcmClient> fcmClientProvider) {
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.mEUISdkLoginProvider = mEUISdkLoginProvider;
    this.loginUtilsProvider = loginUtilsProvider;
    this.appLockProvider = appLockProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.fcmClientProvider = fcmClientProvider;
  }

  @Override
  public RegistrationInteractor get() {
    // Providers are asked again on every call. For unscoped bindings, two get calls build two
    // interactors with separate dependencies, while scoped bindings hand back shared objects.
    return newInstance(persistenceManagerProvider.get(), applicationScopeProvider.get(), mEUISdkLoginProvider.get(), loginUtilsProvider.get(), appLockProvider.get(), ioDispatcherProvider.get(), fcmClientProvider.get());
  }

  public static RegistrationInteractor_Factory create(
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<EUISDKLoginImpl> mEUISdkLoginProvider, Provider<LoginUtils> loginUtilsProvider,
      Provider<DefaultAppLock> appLockProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<FcmClient> fcmClientProvider) {
    return new RegistrationInteractor_Factory(persistenceManagerProvider, applicationScopeProvider, mEUISdkLoginProvider, loginUtilsProvider, appLockProvider, ioDispatcherProvider, fcmClientProvider);
  }

  /**
   * Parameters follow the constructor's order exactly. A caller passing ready objects gets a new
   * interactor on every call.
   */
  public static RegistrationInteractor newInstance(PersistenceManager persistenceManager,
      CoroutineScope applicationScope, EUISDKLoginImpl mEUISdkLogin, LoginUtils loginUtils,
      DefaultAppLock appLock, CoroutineDispatcher ioDispatcher, FcmClient fcmClient) {
    return new RegistrationInteractor(persistenceManager, applicationScope, mEUISdkLogin, loginUtils, appLock, ioDispatcher, fcmClient);
  }
}
