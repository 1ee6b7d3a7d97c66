/*
 * Builds BaseLineViewModel instances from seven providers covering network callbacks,
 * connectivity, the lines repository, persisted settings, calling events, badge counts and a
 * coroutine dispatcher. The constructor and create() only store the providers, so nothing is
 * resolved until get() runs. get() fetches one value from each provider in constructor order and
 * forwards them to newInstance, which calls the constructor, so every get() yields a new view
 * model.
 */
package com.norlerel.digits.digits3x.ui.base;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class BaseLineViewModel_Factory implements Factory<BaseLineViewModel> {
  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  /**
   * Typed only as CoroutineDispatcher; which dispatcher the view model receives depends on the
   * binding behind this provider.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public BaseLineViewModel_Factory(Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.networkCallbackManagerProvider = networkCallbackManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.callingEventsHandlerProvider = callingEventsHandlerProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public BaseLineViewModel get() {
    // Calls get() on all seven providers, in this fixed order, on every invocation; if any
    // provider throws, construction stops before the view model exists.
    return newInstance(networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), linesRepositoryProvider.get(), persistenceManagerProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), ioDispatcherProvider.get());
  }

  public static BaseLineViewModel_Factory create(
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new BaseLineViewModel_Factory(networkCallbackManagerProvider, connectivityUtilsProvider, linesRepositoryProvider, persistenceManagerProvider, callingEventsHandlerProvider, badgeCountManagerProvider, ioDispatcherProvider);
  }

  /**
   * Parameter order mirrors the BaseLineViewModel constructor; adding a dependency there needs a
   * new field, constructor argument, create() argument and get() call here as well.
   */
  public static BaseLineViewModel newInstance(NetworkCallbackManager networkCallbackManager,
      ConnectivityUtils connectivityUtils, LinesRepository linesRepository,
      PersistenceManager persistenceManager, CallingEventsHandler callingEventsHandler,
      BadgeCountManager badgeCountManager, CoroutineDispatcher ioDispatcher) {
    return new BaseLineViewModel(networkCallbackManager, connectivityUtils, linesRepository, persistenceManager, callingEventsHandler, badgeCountManager, ioDispatcher);
  }
}
