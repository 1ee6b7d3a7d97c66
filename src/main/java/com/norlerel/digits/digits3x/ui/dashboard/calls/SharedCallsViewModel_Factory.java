/*
 * Builds SharedCallsViewModel instances for Dagger from four providers, one per constructor
 * dependency, kept in final fields set once by the constructor. Each call to get() asks every
 * provider for a value and passes the four results to newInstance, which calls the view model
 * constructor. create wraps a set of providers into a new factory. newInstance also lets code that
 * already holds the dependencies build the view model without providers.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls;

import com.norlerel.digits.coresdk.database.repository.CallLogRepository;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;
import com.norlerel.digits.syncsdk.agent.SyncAgent;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SharedCallsViewModel_Factory implements Factory<SharedCallsViewModel> {
  private final Provider<CallLogRepository> callLogRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<SyncAgent> syncAgentProvider;

  public SharedCallsViewModel_Factory(Provider<CallLogRepository> callLogRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SyncAgent> syncAgentProvider) {
    this.callLogRepositoryProvider = callLogRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.syncAgentProvider = syncAgentProvider;
  }

  @Override
  public SharedCallsViewModel get() {
    // Providers are read in constructor order: repository, dispatcher, notification manager, sync
    // agent. Whether each call yields a new or a shared object depends on how that type is bound
    // elsewhere.
    return newInstance(callLogRepositoryProvider.get(), defaultDispatcherProvider.get(), notificationManagerProvider.get(), syncAgentProvider.get());
  }

  /**
   * Returns a new factory on every call rather than caching one, since the factory holds provider
   * state.
   */
  public static SharedCallsViewModel_Factory create(
      Provider<CallLogRepository> callLogRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SyncAgent> syncAgentProvider) {
    return new SharedCallsViewModel_Factory(callLogRepositoryProvider, defaultDispatcherProvider, notificationManagerProvider, syncAgentProvider);
  }

  /**
   * Parameter order must match the SharedCallsViewModel constructor exactly, because the arguments
   * are passed through positionally.
   */
  public static SharedCallsViewModel newInstance(CallLogRepository callLogRepository,
      CoroutineDispatcher defaultDispatcher, DigitsNotificationManager notificationManager,
      SyncAgent syncAgent) {
    return new SharedCallsViewModel(callLogRepository, defaultDispatcher, notificationManager, syncAgent);
  }
}
