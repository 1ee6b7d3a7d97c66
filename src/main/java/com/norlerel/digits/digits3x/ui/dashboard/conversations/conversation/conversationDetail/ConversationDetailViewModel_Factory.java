/*
 * Builds ConversationDetailViewModel instances for Dagger from nine providers: network callbacks,
 * connectivity, the lines and messages repositories, persistence, calling events, badge counts, a
 * message agent and an IO coroutine dispatcher. The constructor and create only store the
 * providers, so nothing is resolved until get runs. Each get call resolves every provider once and
 * passes the results to newInstance, so every call yields a new view model. newInstance can also
 * be called directly with ready-made dependencies, bypassing the providers.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;
import com.norlerel.digits.messagingsdk.agent.MessageAgent;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ConversationDetailViewModel_Factory implements Factory<ConversationDetailViewModel> {
  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<MessagesRepository> messageRepositoryProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  private final Provider<MessageAgent> messageAgentProvider;

  /**
   * Supplies the value passed to the view model as ioDispatcher; which dispatcher it is depends on
   * the binding behind this provider.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public ConversationDetailViewModel_Factory(
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<MessagesRepository> messageRepositoryProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<MessageAgent> messageAgentProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.networkCallbackManagerProvider = networkCallbackManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.callingEventsHandlerProvider = callingEventsHandlerProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.messageAgentProvider = messageAgentProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public ConversationDetailViewModel get() {
    // Providers are resolved left to right in constructor order, and a provider that throws stops
    // the chain before the view model is built. A provider that returns a scoped instance makes
    // that object shared across view models.
    return newInstance(networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), linesRepositoryProvider.get(), persistenceManagerProvider.get(), messageRepositoryProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), messageAgentProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Static entry point used to wire this factory into a component. It is equivalent to the
   * constructor with the same nine providers, and its argument order must match.
   */
  public static ConversationDetailViewModel_Factory create(
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<MessagesRepository> messageRepositoryProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<MessageAgent> messageAgentProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new ConversationDetailViewModel_Factory(networkCallbackManagerProvider, connectivityUtilsProvider, linesRepositoryProvider, persistenceManagerProvider, messageRepositoryProvider, callingEventsHandlerProvider, badgeCountManagerProvider, messageAgentProvider, ioDispatcherProvider);
  }

  /**
   * Arguments are passed by position, so their order must mirror the ConversationDetailViewModel
   * constructor exactly. The parameter named repository is the MessagesRepository, which the field
   * calls messageRepositoryProvider. Renaming either side changes nothing, but reordering does.
   */
  public static ConversationDetailViewModel newInstance(
      NetworkCallbackManager networkCallbackManager, ConnectivityUtils connectivityUtils,
      LinesRepository linesRepository, PersistenceManager persistenceManager,
      MessagesRepository repository, CallingEventsHandler callingEventsHandler,
      BadgeCountManager badgeCountManager, MessageAgent messageAgent,
      CoroutineDispatcher ioDispatcher) {
    return new ConversationDetailViewModel(networkCallbackManager, connectivityUtils, linesRepository, persistenceManager, repository, callingEventsHandler, badgeCountManager, messageAgent, ioDispatcher);
  }
}
