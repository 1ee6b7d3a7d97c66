/*
 * Builds SharedContactViewModel instances for Dagger from seven dependencies: the lines
 * repository, network callback and connectivity helpers, a PersistenceManager, a
 * CallingEventsHandler, a BadgeCountManager and an I/O coroutine dispatcher. The constructor and
 * create only store the providers. get resolves all seven at once and passes them to newInstance,
 * which calls the view model constructor. Unlike the contacts view model factory, it injects no
 * Application and no coroutine scope.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SharedContactViewModel_Factory implements Factory<SharedContactViewModel> {
  private final Provider<LinesRepository> linesRepositoryProvider;

  /**
   * The network callback and connectivity helpers are held separately because the view model
   * constructor takes each as its own parameter.
   */
  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  /**
   * Supplies the CoroutineDispatcher handed to the view model as ioDispatcher.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public SharedContactViewModel_Factory(Provider<LinesRepository> linesRepositoryProvider,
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

  /**
   * Each call resolves every provider and builds a fresh SharedContactViewModel. The seven
   * parameter types are all distinct, so passing values in the wrong order would not compile.
   */
  @Override
  public SharedContactViewModel get() {
    return newInstance(linesRepositoryProvider.get(), networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), persistenceManagerProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Static twin of the constructor. It wraps the providers without calling any of them, so
   * dependency lookup waits until get.
   */
  public static SharedContactViewModel_Factory create(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new SharedContactViewModel_Factory(linesRepositoryProvider, networkCallbackManagerProvider, connectivityUtilsProvider, persistenceManagerProvider, callingEventsHandlerProvider, badgeCountManagerProvider, ioDispatcherProvider);
  }

  /**
   * Builds directly from ready values, with no providers involved; within this class, get is the
   * only path that reaches it.
   */
  public static SharedContactViewModel newInstance(LinesRepository linesRepository,
      NetworkCallbackManager networkCallbackManager, ConnectivityUtils connectivityUtils,
      PersistenceManager persistenceManager, CallingEventsHandler callingEventsHandler,
      BadgeCountManager badgeCountManager, CoroutineDispatcher ioDispatcher) {
    return new SharedContactViewModel(linesRepository, networkCallbackManager, connectivityUtils, persistenceManager, callingEventsHandler, badgeCountManager, ioDispatcher);
  }
}
