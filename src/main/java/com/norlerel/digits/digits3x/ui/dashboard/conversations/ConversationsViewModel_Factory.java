/*
 * Builds ConversationsViewModel instances from eight dependencies: messages and lines
 * repositories, a message agent, an I/O coroutine dispatcher, connectivity utilities, a sync
 * agent, permission utilities and the Application. One provider per dependency is kept. get
 * resolves all eight on each call and forwards them in constructor order to newInstance, which
 * invokes the constructor. create mirrors the public constructor, and newInstance serves callers
 * that already hold the values.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations;

import android.app.Application;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.messagingsdk.agent.MessageAgent;
import com.norlerel.digits.syncsdk.agent.SyncAgent;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ConversationsViewModel_Factory implements Factory<ConversationsViewModel> {
  /**
   * Only providers are held, so every get asks each provider anew and this class caches nothing
   * between calls.
   */
  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<MessageAgent> messageAgentProvider;

  /**
   * The dispatcher is typed only as CoroutineDispatcher, so which dispatcher the view model runs
   * its I/O work on is decided by whatever binding feeds this provider.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<SyncAgent> syncAgentProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<Application> applicationProvider;

  public ConversationsViewModel_Factory(Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<MessageAgent> messageAgentProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<SyncAgent> syncAgentProvider, Provider<PermissionUtils> permissionUtilsProvider,
      Provider<Application> applicationProvider) {
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.messageAgentProvider = messageAgentProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.syncAgentProvider = syncAgentProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ConversationsViewModel get() {
    // The arguments follow newInstance's parameter order. All eight types are distinct, so a swap
    // breaks compilation, but a changed constructor signature needs this list, newInstance and
    // create updated together.
    return newInstance(messagesRepositoryProvider.get(), linesRepositoryProvider.get(), messageAgentProvider.get(), ioDispatcherProvider.get(), connectivityUtilsProvider.get(), syncAgentProvider.get(), permissionUtilsProvider.get(), applicationProvider.get());
  }

  /**
   * Returns a fresh factory on each call, and no shared instance is kept.
   */
  public static ConversationsViewModel_Factory create(
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<MessageAgent> messageAgentProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<SyncAgent> syncAgentProvider, Provider<PermissionUtils> permissionUtilsProvider,
      Provider<Application> applicationProvider) {
    return new ConversationsViewModel_Factory(messagesRepositoryProvider, linesRepositoryProvider, messageAgentProvider, ioDispatcherProvider, connectivityUtilsProvider, syncAgentProvider, permissionUtilsProvider, applicationProvider);
  }

  public static ConversationsViewModel newInstance(MessagesRepository messagesRepository,
      LinesRepository linesRepository, MessageAgent messageAgent, CoroutineDispatcher ioDispatcher,
      ConnectivityUtils connectivityUtils, SyncAgent syncAgent, PermissionUtils permissionUtils,
      Application application) {
    // This is a direct constructor call with no checks, usable wherever the eight dependencies are
    // already built.
    return new ConversationsViewModel(messagesRepository, linesRepository, messageAgent, ioDispatcher, connectivityUtils, syncAgent, permissionUtils, application);
  }
}
