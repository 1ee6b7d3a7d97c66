/*
 * Builds UpsertContactViewModel instances from seven dependencies: a lines repository, network
 * callback manager, connectivity utilities, persistence manager, calling events handler, badge
 * count manager and a coroutine dispatcher held as ioDispatcher. The factory keeps one provider
 * per dependency. get resolves all seven on each call and passes them, in constructor order, to
 * newInstance, which calls the constructor. create is a static alternative to the public
 * constructor, and newInstance can be used without any providers when the values are already at
 * hand.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class UpsertContactViewModel_Factory implements Factory<UpsertContactViewModel> {
  /**
   * Providers are stored rather than their values, so each get call asks them again and no view
   * model or dependency is cached here.
   */
  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public UpsertContactViewModel_Factory(Provider<LinesRepository> linesRepositoryProvider,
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
  public UpsertContactViewModel get() {
    // The arguments follow newInstance's parameter order. All seven types are distinct, so a swap
    // fails to compile, but a changed ViewModel constructor needs this list, newInstance and
    // create updated together.
    return newInstance(linesRepositoryProvider.get(), networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), persistenceManagerProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * This does the same as the public constructor and returns a new factory on every call, unlike
   * the key factory, which shares one instance.
   */
  public static UpsertContactViewModel_Factory create(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new UpsertContactViewModel_Factory(linesRepositoryProvider, networkCallbackManagerProvider, connectivityUtilsProvider, persistenceManagerProvider, callingEventsHandlerProvider, badgeCountManagerProvider, ioDispatcherProvider);
  }

  public static UpsertContactViewModel newInstance(LinesRepository linesRepository,
      NetworkCallbackManager networkCallbackManager, ConnectivityUtils connectivityUtils,
      PersistenceManager persistenceManager, CallingEventsHandler callingEventsHandler,
      BadgeCountManager badgeCountManager, CoroutineDispatcher ioDispatcher) {
    // This is a plain constructor call with no null checks, so whatever values the caller passes
    // reach the view model unchanged.
    return new UpsertContactViewModel(linesRepository, networkCallbackManager, connectivityUtils, persistenceManager, callingEventsHandler, badgeCountManager, ioDispatcher);
  }
}
