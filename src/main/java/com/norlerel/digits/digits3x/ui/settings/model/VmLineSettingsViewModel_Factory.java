/*
 * Creates VmLineSettingsViewModel instances for dependency injection. Seven Providers are stored
 * when the factory is built, one per constructor parameter. Each get reads all of them and passes
 * the values to newInstance, which calls the view-model constructor. Unlike the other settings
 * factories here, it takes no DMSSDKManager and begins with LinesRepository instead.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Each get returns a new VmLineSettingsViewModel; the factory keeps no reference to it.
 */
public final class VmLineSettingsViewModel_Factory implements Factory<VmLineSettingsViewModel> {
  /**
   * Kept as a Provider so the repository is fetched at each get, not when the factory is built.
   */
  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  /**
   * The dispatcher is the final argument throughout, matching the constructor.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Only stores the seven providers; nothing is resolved here.
   */
  public VmLineSettingsViewModel_Factory(Provider<LinesRepository> linesRepositoryProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.networkCallbackManagerProvider = networkCallbackManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.callingEventsHandlerProvider = callingEventsHandlerProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public VmLineSettingsViewModel get() {
    // Providers are read left to right; if one throws, later ones are skipped and no view model is
    // created.
    return newInstance(linesRepositoryProvider.get(), networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), persistenceManagerProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Each call yields a new factory; there is no shared instance.
   */
  public static VmLineSettingsViewModel_Factory create(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new VmLineSettingsViewModel_Factory(linesRepositoryProvider, networkCallbackManagerProvider, connectivityUtilsProvider, persistenceManagerProvider, callingEventsHandlerProvider, badgeCountManagerProvider, ioDispatcherProvider);
  }

  /**
   * Direct path from ready-made dependencies; the seven parameter types all differ, so a
   * misordered argument is caught at compile time.
   */
  public static VmLineSettingsViewModel newInstance(LinesRepository linesRepository,
      NetworkCallbackManager networkCallbackManager, ConnectivityUtils connectivityUtils,
      PersistenceManager persistenceManager, CallingEventsHandler callingEventsHandler,
      BadgeCountManager badgeCountManager, CoroutineDispatcher ioDispatcher) {
    // No null checks here; the values go straight to the constructor.
    return new VmLineSettingsViewModel(linesRepository, networkCallbackManager, connectivityUtils, persistenceManager, callingEventsHandler, badgeCountManager, ioDispatcher);
  }
}
