/*
 * Creates SharedDeviceLinesViewModel instances for dependency injection. The constructor, or the
 * static create, stores one Provider per dependency. Each get then pulls a value from all eight
 * providers and hands them to newInstance, which calls the view-model constructor. newInstance
 * also works on its own with ready-made dependencies. Whether repeated get calls share
 * dependencies depends on how each Provider is scoped, not on this class.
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

public final class SharedDeviceLinesViewModel_Factory implements Factory<SharedDeviceLinesViewModel> {
  /**
   * Providers are kept instead of values, so dependencies are resolved at each get, not when the
   * factory is built.
   */
  private final Provider<DMSSDKManager> dmsSdkManagerProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  /**
   * The dispatcher comes last in every signature here, matching the view-model constructor.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Stores the providers without calling them; nothing is resolved until get runs.
   */
  public SharedDeviceLinesViewModel_Factory(Provider<DMSSDKManager> dmsSdkManagerProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.dmsSdkManagerProvider = dmsSdkManagerProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.networkCallbackManagerProvider = networkCallbackManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.callingEventsHandlerProvider = callingEventsHandlerProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public SharedDeviceLinesViewModel get() {
    // Providers are queried left to right in this argument order, so one that throws stops
    // creation before later providers are touched or the view model exists.
    return newInstance(dmsSdkManagerProvider.get(), linesRepositoryProvider.get(), networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), persistenceManagerProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Returns a new factory on each call; unlike the key factories there is no shared instance,
   * since each factory holds its own providers.
   */
  public static SharedDeviceLinesViewModel_Factory create(
      Provider<DMSSDKManager> dmsSdkManagerProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new SharedDeviceLinesViewModel_Factory(dmsSdkManagerProvider, linesRepositoryProvider, networkCallbackManagerProvider, connectivityUtilsProvider, persistenceManagerProvider, callingEventsHandlerProvider, badgeCountManagerProvider, ioDispatcherProvider);
  }

  /**
   * Argument order mirrors the view-model constructor; because all eight parameter types differ, a
   * misplaced argument fails to compile rather than wiring the wrong object.
   */
  public static SharedDeviceLinesViewModel newInstance(DMSSDKManager dmsSdkManager,
      LinesRepository linesRepository, NetworkCallbackManager networkCallbackManager,
      ConnectivityUtils connectivityUtils, PersistenceManager persistenceManager,
      CallingEventsHandler callingEventsHandler, BadgeCountManager badgeCountManager,
      CoroutineDispatcher ioDispatcher) {
    // Passes the arguments through unchanged, with no null checks here.
    return new SharedDeviceLinesViewModel(dmsSdkManager, linesRepository, networkCallbackManager, connectivityUtils, persistenceManager, callingEventsHandler, badgeCountManager, ioDispatcher);
  }
}
