/*
 * Builds CallLogDetailViewModel instances for the dependency graph from eleven providers. The
 * constructor and create only store the providers and call none of them. Each get call asks every
 * provider for a value in one fixed order and passes the results to newInstance, which calls the
 * view model constructor. Callers that already hold resolved values can call newInstance directly
 * and bypass the providers. Two providers share the CoroutineDispatcher type, so only argument
 * position tells the default dispatcher from the IO dispatcher.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail;

import androidx.lifecycle.SavedStateHandle;

import com.norlerel.digits.coresdk.database.repository.CallLogRepository;
import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;
import com.norlerel.digits.messagingsdk.agent.MessageAgent;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CallLogDetailViewModel_Factory implements Factory<CallLogDetailViewModel> {
  private final Provider<CallLogRepository> callLogRepositoryProvider;

  // Supplies the first CoroutineDispatcher argument. It has the same type as ioDispatcherProvider,
  // so swapping the two still compiles but passes the wrong dispatcher.
  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  // Asked on every get call, so the handle is resolved once for each view model built, not once
  // for the factory.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<MessageAgent> messageAgentProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  // Supplies the last constructor argument, the second dispatcher. See defaultDispatcherProvider
  // for why its position matters.
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public CallLogDetailViewModel_Factory(Provider<CallLogRepository> callLogRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MessageAgent> messageAgentProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.callLogRepositoryProvider = callLogRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.messageAgentProvider = messageAgentProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.networkCallbackManagerProvider = networkCallbackManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.callingEventsHandlerProvider = callingEventsHandlerProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public CallLogDetailViewModel get() {
    // Java evaluates arguments left to right, so the providers run in constructor-parameter order.
    // A provider that throws stops the call before any view model exists.
    return newInstance(callLogRepositoryProvider.get(), defaultDispatcherProvider.get(), savedStateHandleProvider.get(), messageAgentProvider.get(), linesRepositoryProvider.get(), networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), persistenceManagerProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), ioDispatcherProvider.get());
  }

  // Takes the same providers in the same order as the constructor and stores them without
  // resolving any.
  public static CallLogDetailViewModel_Factory create(
      Provider<CallLogRepository> callLogRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MessageAgent> messageAgentProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new CallLogDetailViewModel_Factory(callLogRepositoryProvider, defaultDispatcherProvider, savedStateHandleProvider, messageAgentProvider, linesRepositoryProvider, networkCallbackManagerProvider, connectivityUtilsProvider, persistenceManagerProvider, callingEventsHandlerProvider, badgeCountManagerProvider, ioDispatcherProvider);
  }

  // Takes resolved values in the same order as the CallLogDetailViewModel constructor. Adding or
  // reordering a constructor parameter needs matching changes here, in get, in create and in the
  // constructor of this factory.
  public static CallLogDetailViewModel newInstance(CallLogRepository callLogRepository,
      CoroutineDispatcher defaultDispatcher, SavedStateHandle savedStateHandle,
      MessageAgent messageAgent, LinesRepository linesRepository,
      NetworkCallbackManager networkCallbackManager, ConnectivityUtils connectivityUtils,
      PersistenceManager persistenceManager, CallingEventsHandler callingEventsHandler,
      BadgeCountManager badgeCountManager, CoroutineDispatcher ioDispatcher) {
    return new CallLogDetailViewModel(callLogRepository, defaultDispatcher, savedStateHandle, messageAgent, linesRepository, networkCallbackManager, connectivityUtils, persistenceManager, callingEventsHandler, badgeCountManager, ioDispatcher);
  }
}
