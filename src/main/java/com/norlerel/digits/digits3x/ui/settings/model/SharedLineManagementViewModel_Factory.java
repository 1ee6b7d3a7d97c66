/*
 * Creates SharedLineManagementViewModel instances for dependency injection. Eight Providers, one
 * per constructor parameter, are stored when the factory is built. Each get asks every provider
 * for a value and forwards the results through newInstance to the view-model constructor. The
 * parameter order matches the device-lines factory's and begins with DMSSDKManager. Whether
 * dependencies are shared across get calls depends on how each Provider is scoped.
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
 * Each get returns a new view model; the factory keeps no reference to what it builds.
 */
public final class SharedLineManagementViewModel_Factory implements Factory<SharedLineManagementViewModel> {
  /**
   * Fields hold Providers, so each dependency is looked up per get rather than once.
   */
  private final Provider<DMSSDKManager> dmsSdkManagerProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  /**
   * The dispatcher is last in every signature, matching the constructor.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Stores the providers only; none is called yet.
   */
  public SharedLineManagementViewModel_Factory(Provider<DMSSDKManager> dmsSdkManagerProvider,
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
    // The order of these assignments has no effect; only the argument order in get matters.
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public SharedLineManagementViewModel get() {
    // Reads the providers in this fixed order; an exception from one stops the rest and leaves no
    // view model.
    return newInstance(dmsSdkManagerProvider.get(), linesRepositoryProvider.get(), networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), persistenceManagerProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Returns a fresh factory on each call, holding the given providers.
   */
  public static SharedLineManagementViewModel_Factory create(
      Provider<DMSSDKManager> dmsSdkManagerProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new SharedLineManagementViewModel_Factory(dmsSdkManagerProvider, linesRepositoryProvider, networkCallbackManagerProvider, connectivityUtilsProvider, persistenceManagerProvider, callingEventsHandlerProvider, badgeCountManagerProvider, ioDispatcherProvider);
  }

  /**
   * Lets callers build the view model directly from ready values; as all eight parameter types
   * differ, a swapped argument fails to compile.
   */
  public static SharedLineManagementViewModel newInstance(DMSSDKManager dmsSdkManager,
      LinesRepository linesRepository, NetworkCallbackManager networkCallbackManager,
      ConnectivityUtils connectivityUtils, PersistenceManager persistenceManager,
      CallingEventsHandler callingEventsHandler, BadgeCountManager badgeCountManager,
      CoroutineDispatcher ioDispatcher) {
    // Arguments pass straight to the constructor with no checks here.
    return new SharedLineManagementViewModel(dmsSdkManager, linesRepository, networkCallbackManager, connectivityUtils, persistenceManager, callingEventsHandler, badgeCountManager, ioDispatcher);
  }
}
