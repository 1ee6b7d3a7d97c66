/*
 * Builds SharedConversationViewModel instances from eight dependencies: network callback manager,
 * connectivity utilities, lines repository, persistence manager, calling events handler, badge
 * count manager, a DMSSDKManager and an I/O coroutine dispatcher. The set overlaps the
 * UpsertContactViewModel factory's seven dependencies and adds only the DMSSDKManager, though the
 * order differs, with the network callback manager first here. One provider per dependency is
 * held. get resolves all eight on each call and hands them, in constructor order, to newInstance,
 * which calls the constructor.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations;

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

public final class SharedConversationViewModel_Factory implements Factory<SharedConversationViewModel> {
  /**
   * Providers are kept rather than values, so every get queries each one again and nothing is
   * cached here.
   */
  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  /**
   * This is the one dependency this view model takes that the UpsertContactViewModel factory does
   * not supply.
   */
  private final Provider<DMSSDKManager> dmsSdkManagerProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public SharedConversationViewModel_Factory(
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
  public SharedConversationViewModel get() {
    // The argument order follows newInstance, which differs from the Upsert factory's order. All
    // eight types are distinct, so a swap fails to compile rather than misrouting a value.
    return newInstance(networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), linesRepositoryProvider.get(), persistenceManagerProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), dmsSdkManagerProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Returns a new factory on each call, with no shared instance, unlike the key-string factory for
   * this view model.
   */
  public static SharedConversationViewModel_Factory create(
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<DMSSDKManager> dmsSdkManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new SharedConversationViewModel_Factory(networkCallbackManagerProvider, connectivityUtilsProvider, linesRepositoryProvider, persistenceManagerProvider, callingEventsHandlerProvider, badgeCountManagerProvider, dmsSdkManagerProvider, ioDispatcherProvider);
  }

  public static SharedConversationViewModel newInstance(
      NetworkCallbackManager networkCallbackManager, ConnectivityUtils connectivityUtils,
      LinesRepository linesRepository, PersistenceManager persistenceManager,
      CallingEventsHandler callingEventsHandler, BadgeCountManager badgeCountManager,
      DMSSDKManager dmsSdkManager, CoroutineDispatcher ioDispatcher) {
    // This is a plain constructor call with no checks, for callers that already hold all eight
    // values.
    return new SharedConversationViewModel(networkCallbackManager, connectivityUtils, linesRepository, persistenceManager, callingEventsHandler, badgeCountManager, dmsSdkManager, ioDispatcher);
  }
}
