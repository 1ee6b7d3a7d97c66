/*
 * Builds CallLogViewModel instances for Dagger from five providers: call log repository,
 * dispatcher, connectivity helper, message agent and sync agent. They are held in final fields set
 * once by the constructor. Each get() asks every provider for a value and passes all five to
 * newInstance, which calls the view model constructor. create wraps a set of providers into a new
 * factory. newInstance lets code that already has the dependencies build the view model without
 * providers.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog;

import com.norlerel.digits.coresdk.database.repository.CallLogRepository;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.messagingsdk.agent.MessageAgent;
import com.norlerel.digits.syncsdk.agent.SyncAgent;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CallLogViewModel_Factory implements Factory<CallLogViewModel> {
  private final Provider<CallLogRepository> callLogRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<MessageAgent> messageAgentProvider;

  private final Provider<SyncAgent> syncAgentProvider;

  public CallLogViewModel_Factory(Provider<CallLogRepository> callLogRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<MessageAgent> messageAgentProvider, Provider<SyncAgent> syncAgentProvider) {
    this.callLogRepositoryProvider = callLogRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.messageAgentProvider = messageAgentProvider;
    this.syncAgentProvider = syncAgentProvider;
  }

  @Override
  public CallLogViewModel get() {
    // Providers are read in constructor order: repository, dispatcher, connectivity, message
    // agent, sync agent. Sharing between view models depends on each type's binding elsewhere.
    return newInstance(callLogRepositoryProvider.get(), defaultDispatcherProvider.get(), connectivityUtilsProvider.get(), messageAgentProvider.get(), syncAgentProvider.get());
  }

  /**
   * Creates a new factory on every call, because each factory keeps its own providers.
   */
  public static CallLogViewModel_Factory create(
      Provider<CallLogRepository> callLogRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<MessageAgent> messageAgentProvider, Provider<SyncAgent> syncAgentProvider) {
    return new CallLogViewModel_Factory(callLogRepositoryProvider, defaultDispatcherProvider, connectivityUtilsProvider, messageAgentProvider, syncAgentProvider);
  }

  /**
   * Parameter order must match the CallLogViewModel constructor, because arguments pass through
   * positionally.
   */
  public static CallLogViewModel newInstance(CallLogRepository callLogRepository,
      CoroutineDispatcher defaultDispatcher, ConnectivityUtils connectivityUtils,
      MessageAgent messageAgent, SyncAgent syncAgent) {
    return new CallLogViewModel(callLogRepository, defaultDispatcher, connectivityUtils, messageAgent, syncAgent);
  }
}
