/*
 * Builds DndSettingViewModel instances from nine providers, one per constructor argument. The
 * constructor or create stores them unresolved. Each get resolves all nine, in declaration order,
 * and passes them to newInstance, which calls the view model constructor. The dependencies are the
 * line and user profile repositories, connectivity and network callback helpers, calling events,
 * badge counts, an application coroutine scope and an IO dispatcher.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository;
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class DndSettingViewModel_Factory implements Factory<DndSettingViewModel> {
  /**
   * Supplies the constructor's repository argument, the LinesRepository.
   */
  private final Provider<LinesRepository> repositoryProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  /**
   * Fills the userProfile constructor argument, third in order.
   */
  private final Provider<UserProfileRepository> userProfProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  /**
   * Resolved into the applicationScope argument, sixth in order, separately from the dispatcher
   * provider.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  /**
   * Resolved into the ioDispatcher argument, the last one in the constructor.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * All nine parameter types are distinct, so passing the providers in the wrong order is a
   * compile error rather than a silent mix-up.
   */
  public DndSettingViewModel_Factory(Provider<LinesRepository> repositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<UserProfileRepository> userProfProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    // Stores references only. No provider is called until get runs.
    this.repositoryProvider = repositoryProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.userProfProvider = userProfProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.networkCallbackManagerProvider = networkCallbackManagerProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.callingEventsHandlerProvider = callingEventsHandlerProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public DndSettingViewModel get() {
    // Resolves every provider again on each call. Objects from unscoped bindings are therefore new
    // for each view model, while objects from scoped bindings are shared.
    return newInstance(repositoryProvider.get(), persistenceManagerProvider.get(), userProfProvider.get(), connectivityUtilsProvider.get(), networkCallbackManagerProvider.get(), applicationScopeProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Static equivalent of the constructor, with the same nine providers in the same order.
   */
  public static DndSettingViewModel_Factory create(
      Provider<LinesRepository> repositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<UserProfileRepository> userProfProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new DndSettingViewModel_Factory(repositoryProvider, persistenceManagerProvider, userProfProvider, connectivityUtilsProvider, networkCallbackManagerProvider, applicationScopeProvider, callingEventsHandlerProvider, badgeCountManagerProvider, ioDispatcherProvider);
  }

  /**
   * Accepts objects that are already resolved, so a view model can be built without going through
   * the providers.
   */
  public static DndSettingViewModel newInstance(LinesRepository repository,
      PersistenceManager persistenceManager, UserProfileRepository userProfile,
      ConnectivityUtils connectivityUtils, NetworkCallbackManager networkCallbackManager,
      CoroutineScope applicationScope, CallingEventsHandler callingEventsHandler,
      BadgeCountManager badgeCountManager, CoroutineDispatcher ioDispatcher) {
    return new DndSettingViewModel(repository, persistenceManager, userProfile, connectivityUtils, networkCallbackManager, applicationScope, callingEventsHandler, badgeCountManager, ioDispatcher);
  }
}
