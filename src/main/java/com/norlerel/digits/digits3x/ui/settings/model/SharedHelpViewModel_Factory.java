/*
 * Creates SharedHelpViewModel instances for dependency injection. Eight Providers are stored at
 * construction, via the constructor or create. Each get reads one value from each provider and
 * passes them to newInstance, which calls the view-model constructor. The parameter order here
 * starts with NetworkCallbackManager and places DMSSDKManager seventh, unlike the other settings
 * factories, and it must match this view model's constructor.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.domain.dmssdk.DMSSDKManager;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Implements Factory so the injector can call get to obtain a fully built SharedHelpViewModel.
 */
public final class SharedHelpViewModel_Factory implements Factory<SharedHelpViewModel> {
  /**
   * Kept as a Provider so a dependency is obtained at each get, not fixed when the factory is
   * made.
   */
  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  private final Provider<DMSSDKManager> dmsSdkManagerProvider;

  /**
   * The dispatcher is the last argument in every signature here.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Only stores references; no provider is called here.
   */
  public SharedHelpViewModel_Factory(
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<DMSSDKManager> dmsSdkManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.networkCallbackManagerProvider = networkCallbackManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.callingEventsHandlerProvider = callingEventsHandlerProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.dmsSdkManagerProvider = dmsSdkManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public SharedHelpViewModel get() {
    // Providers are read left to right; if one throws, the ones after it are not read and no view
    // model is created.
    return newInstance(networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), linesRepositoryProvider.get(), persistenceManagerProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), dmsSdkManagerProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Each call builds a new factory holding the given providers.
   */
  public static SharedHelpViewModel_Factory create(
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<DMSSDKManager> dmsSdkManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new SharedHelpViewModel_Factory(networkCallbackManagerProvider, connectivityUtilsProvider, linesRepositoryProvider, persistenceManagerProvider, callingEventsHandlerProvider, badgeCountManagerProvider, dmsSdkManagerProvider, ioDispatcherProvider);
  }

  /**
   * Can be called directly with already-built dependencies; since every parameter type differs,
   * reordering the arguments is a compile error rather than a silent miswiring.
   */
  public static SharedHelpViewModel newInstance(NetworkCallbackManager networkCallbackManager,
      ConnectivityUtils connectivityUtils, LinesRepository linesRepository,
      PersistenceManager persistenceManager, CallingEventsHandler callingEventsHandler,
      BadgeCountManager badgeCountManager, DMSSDKManager dmsSdkManager,
      CoroutineDispatcher ioDispatcher) {
    // No checks are made here; the arguments go straight to the constructor.
    return new SharedHelpViewModel(networkCallbackManager, connectivityUtils, linesRepository, persistenceManager, callingEventsHandler, badgeCountManager, dmsSdkManager, ioDispatcher);
  }
}
