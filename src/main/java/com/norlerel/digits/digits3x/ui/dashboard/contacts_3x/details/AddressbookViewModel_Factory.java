/*
 * Builds AddressbookViewModel instances for Dagger from seven providers kept as fields. Either the
 * constructor or the static create method stores the providers. Each call to get asks every
 * provider for a value in a fixed order and passes the results to newInstance, which calls the
 * view model constructor. Providers are queried again on each get, so whether the repository,
 * managers and dispatcher are shared or fresh is decided by their own bindings, not by this class.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AddressbookViewModel_Factory implements Factory<AddressbookViewModel> {
  /**
   * Providers are stored rather than resolved, so no dependency is created until get runs.
   */
  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  /**
   * Supplies the coroutine dispatcher that goes to the view model as its last constructor
   * argument.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Only stores the providers; nothing is called on them here, so construction cannot fail on a
   * missing dependency.
   */
  public AddressbookViewModel_Factory(Provider<LinesRepository> linesRepositoryProvider,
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
   * Resolves all seven providers anew and returns a new view model on every call; this class
   * caches no instance.
   */
  @Override
  public AddressbookViewModel get() {
    return newInstance(linesRepositoryProvider.get(), networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), persistenceManagerProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Static twin of the constructor, so callers that hold only providers can build the factory
   * without naming its type's constructor.
   */
  public static AddressbookViewModel_Factory create(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new AddressbookViewModel_Factory(linesRepositoryProvider, networkCallbackManagerProvider, connectivityUtilsProvider, persistenceManagerProvider, callingEventsHandlerProvider, badgeCountManagerProvider, ioDispatcherProvider);
  }

  /**
   * Builds the view model straight from already resolved dependencies, letting callers that hold
   * instances rather than providers skip get.
   */
  public static AddressbookViewModel newInstance(LinesRepository linesRepository,
      NetworkCallbackManager networkCallbackManager, ConnectivityUtils connectivityUtils,
      PersistenceManager persistenceManager, CallingEventsHandler callingEventsHandler,
      BadgeCountManager badgeCountManager, CoroutineDispatcher ioDispatcher) {
    return new AddressbookViewModel(linesRepository, networkCallbackManager, connectivityUtils, persistenceManager, callingEventsHandler, badgeCountManager, ioDispatcher);
  }
}
