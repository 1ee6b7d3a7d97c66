/*
 * Builds DashboardViewModel objects for Dagger through constructor injection. The factory holds
 * one Provider for each constructor argument, thirteen in all, and calls none of them until get()
 * runs. get() then pulls one object from each provider in constructor order and hands them to
 * newInstance, which calls the constructor. Every get() therefore yields a new view model, while
 * whether the dependencies are shared between calls depends on how each Provider is bound.
 * create() and the constructor take the same providers in the same order.
 */
package com.norlerel.digits.digits3x.ui.dashboard;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository;
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.domain.dmssdk.DMSSDKManager;
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor;
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Because this is a Factory, Dagger calls its get() each time the graph is asked for a
 * DashboardViewModel.
 */
public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  /**
   * The fields hold providers, not values, so building this factory does no work on the dependency
   * graph.
   */
  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<EUISDKLoginImpl> mEUISdkLoginProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<RegistrationInteractor> registrationInteractorProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<UserProfileRepository> userProfileRepositoryProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  private final Provider<DeviceConfigRepository> deviceConfigRepositoryProvider;

  private final Provider<DMSSDKManager> dmsSdkManagerProvider;

  /**
   * The ioDispatcher passed to the view model is whatever CoroutineDispatcher this provider
   * yields; the factory itself does not choose one.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * The last constructor argument: both get() and newInstance pass it thirteenth.
   */
  private final Provider<RegistrationUiEventsHandler> mRegistrationUiEventsHandlerProvider;

  /**
   * Stores each provider without calling it or checking it for null; resolving them waits until
   * get().
   */
  public DashboardViewModel_Factory(Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<EUISDKLoginImpl> mEUISdkLoginProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<UserProfileRepository> userProfileRepositoryProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<DeviceConfigRepository> deviceConfigRepositoryProvider,
      Provider<DMSSDKManager> dmsSdkManagerProvider, Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<RegistrationUiEventsHandler> mRegistrationUiEventsHandlerProvider) {
    this.networkCallbackManagerProvider = networkCallbackManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.mEUISdkLoginProvider = mEUISdkLoginProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.registrationInteractorProvider = registrationInteractorProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.userProfileRepositoryProvider = userProfileRepositoryProvider;
    this.callingEventsHandlerProvider = callingEventsHandlerProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.deviceConfigRepositoryProvider = deviceConfigRepositoryProvider;
    this.dmsSdkManagerProvider = dmsSdkManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.mRegistrationUiEventsHandlerProvider = mRegistrationUiEventsHandlerProvider;
  }

  @Override
  public DashboardViewModel get() {
    // Calls each provider exactly once, left to right in constructor order, and builds no view
    // model if any call throws. For example, if registrationInteractorProvider, the fifth
    // argument, fails, the sixth provider is never fetched.
    return newInstance(networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), mEUISdkLoginProvider.get(), linesRepositoryProvider.get(), registrationInteractorProvider.get(), persistenceManagerProvider.get(), userProfileRepositoryProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), deviceConfigRepositoryProvider.get(), dmsSdkManagerProvider.get(), ioDispatcherProvider.get(), mRegistrationUiEventsHandlerProvider.get());
  }

  /**
   * Dagger's static entry point. It adds nothing over the constructor, which takes the same
   * thirteen providers in the same order.
   */
  public static DashboardViewModel_Factory create(
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<EUISDKLoginImpl> mEUISdkLoginProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<UserProfileRepository> userProfileRepositoryProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<DeviceConfigRepository> deviceConfigRepositoryProvider,
      Provider<DMSSDKManager> dmsSdkManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<RegistrationUiEventsHandler> mRegistrationUiEventsHandlerProvider) {
    return new DashboardViewModel_Factory(networkCallbackManagerProvider, connectivityUtilsProvider, mEUISdkLoginProvider, linesRepositoryProvider, registrationInteractorProvider, persistenceManagerProvider, userProfileRepositoryProvider, callingEventsHandlerProvider, badgeCountManagerProvider, deviceConfigRepositoryProvider, dmsSdkManagerProvider, ioDispatcherProvider, mRegistrationUiEventsHandlerProvider);
  }

  /**
   * Takes resolved objects rather than providers, so a caller that already holds all thirteen can
   * build the view model without Dagger. It passes them straight to the constructor in the same
   * order.
   */
  public static DashboardViewModel newInstance(NetworkCallbackManager networkCallbackManager,
      ConnectivityUtils connectivityUtils, EUISDKLoginImpl mEUISdkLogin,
      LinesRepository linesRepository, RegistrationInteractor registrationInteractor,
      PersistenceManager persistenceManager, UserProfileRepository userProfileRepository,
      CallingEventsHandler callingEventsHandler, BadgeCountManager badgeCountManager,
      DeviceConfigRepository deviceConfigRepository, DMSSDKManager dmsSdkManager,
      CoroutineDispatcher ioDispatcher,
      RegistrationUiEventsHandler mRegistrationUiEventsHandler) {
    // No null checks happen here; the constructor receives the arguments unchanged.
    return new DashboardViewModel(networkCallbackManager, connectivityUtils, mEUISdkLogin, linesRepository, registrationInteractor, persistenceManager, userProfileRepository, callingEventsHandler, badgeCountManager, deviceConfigRepository, dmsSdkManager, ioDispatcher, mRegistrationUiEventsHandler);
  }
}
