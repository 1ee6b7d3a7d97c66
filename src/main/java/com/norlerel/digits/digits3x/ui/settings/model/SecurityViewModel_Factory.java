/*
 * Builds SecurityViewModel objects for Dagger from eight dependencies: an app lock, the lines
 * repository, network-callback and connectivity helpers, a persistence manager, a calling-events
 * handler, a badge-count manager and an I/O coroutine dispatcher. The constructor only stores the
 * providers. Each get() call resolves all eight and passes them through newInstance to the
 * view-model constructor, so no dependency is looked up until a view model is requested. create()
 * wraps the same eight providers in a new factory.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SecurityViewModel_Factory implements Factory<SecurityViewModel> {
  /**
   * Field order here matches the constructor parameter order, which get() relies on when it calls
   * newInstance.
   */
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Only assigns the eight providers and calls none of them, so building the factory triggers no
   * dependency creation.
   */
  public SecurityViewModel_Factory(Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.networkCallbackManagerProvider = networkCallbackManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.callingEventsHandlerProvider = callingEventsHandlerProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public SecurityViewModel get() {
    // The eight providers are resolved left to right in the order SecurityViewModel's constructor
    // declares them. If one throws, the view model is not built, and each successful call yields a
    // new SecurityViewModel.
    return newInstance(defaultAppLockProvider.get(), linesRepositoryProvider.get(), networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), persistenceManagerProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Static builder with the same eight-provider signature as the constructor; it returns a new
   * factory each time rather than a shared one.
   */
  public static SecurityViewModel_Factory create(Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new SecurityViewModel_Factory(defaultAppLockProvider, linesRepositoryProvider, networkCallbackManagerProvider, connectivityUtilsProvider, persistenceManagerProvider, callingEventsHandlerProvider, badgeCountManagerProvider, ioDispatcherProvider);
  }

  /**
   * Static path for callers that already hold all eight values. It does no checks of its own and
   * passes them straight to the constructor in the same order.
   */
  public static SecurityViewModel newInstance(DefaultAppLock defaultAppLock,
      LinesRepository linesRepository, NetworkCallbackManager networkCallbackManager,
      ConnectivityUtils connectivityUtils, PersistenceManager persistenceManager,
      CallingEventsHandler callingEventsHandler, BadgeCountManager badgeCountManager,
      CoroutineDispatcher ioDispatcher) {
    // The argument order must stay in step with SecurityViewModel's constructor whenever a
    // dependency is added or removed there.
    return new SecurityViewModel(defaultAppLock, linesRepository, networkCallbackManager, connectivityUtils, persistenceManager, callingEventsHandler, badgeCountManager, ioDispatcher);
  }
}
