/*
 * Builds ConversationViewModel instances for Dagger from ten providers held since construction.
 * get draws one value from every provider in the order of the constructor's parameters and passes
 * them to newInstance, which calls the constructor directly. create is a static shortcut for the
 * constructor. Nothing is cached here, so each get call yields a new view model and queries every
 * provider again.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation;

import android.app.Application;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.digits3x.permissions.PermissionUtil;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;
import com.norlerel.digits.messagingsdk.agent.MessageAgent;
import com.norlerel.digits.settingssdk.util.PersistenceManager;
import com.norlerel.digits.syncsdk.agent.SyncAgent;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Silences unchecked, raw-type and Kotlin-internal lint warnings for this class and leaves
 * behavior unchanged.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ConversationViewModel_Factory implements Factory<ConversationViewModel> {
  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<MessageAgent> messageAgentProvider;

  private final Provider<SyncAgent> syncAgentProvider;

  private final Provider<DeviceConfigRepository> deviceConfigRepositoryProvider;

  private final Provider<PermissionUtil> permissionUtilProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<Application> applicationProvider;

  // Supplies the value passed as the view model's ioDispatcher argument; the binding decides which
  // dispatcher it is, not this class.
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  // The constructor only stores the providers and calls none of them, so a failing binding shows
  // up when get runs, not when the factory is built.
  public ConversationViewModel_Factory(
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<MessageAgent> messageAgentProvider, Provider<SyncAgent> syncAgentProvider,
      Provider<DeviceConfigRepository> deviceConfigRepositoryProvider,
      Provider<PermissionUtil> permissionUtilProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<Application> applicationProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider) {
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.messageAgentProvider = messageAgentProvider;
    this.syncAgentProvider = syncAgentProvider;
    this.deviceConfigRepositoryProvider = deviceConfigRepositoryProvider;
    this.permissionUtilProvider = permissionUtilProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.applicationProvider = applicationProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
  }

  @Override
  public ConversationViewModel get() {
    // Each provider's get is called once per view model, left to right, so any side effects of
    // building a dependency happen in this order. All ten parameter types differ, so arguments in
    // the wrong order would not compile.
    return newInstance(messagesRepositoryProvider.get(), persistenceManagerProvider.get(), messageAgentProvider.get(), syncAgentProvider.get(), deviceConfigRepositoryProvider.get(), permissionUtilProvider.get(), linesRepositoryProvider.get(), applicationProvider.get(), ioDispatcherProvider.get(), mNotificationManagerProvider.get());
  }

  // Static entry point for a component; it does the same as the constructor and returns the
  // concrete factory type.
  public static ConversationViewModel_Factory create(
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<MessageAgent> messageAgentProvider, Provider<SyncAgent> syncAgentProvider,
      Provider<DeviceConfigRepository> deviceConfigRepositoryProvider,
      Provider<PermissionUtil> permissionUtilProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<Application> applicationProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider) {
    return new ConversationViewModel_Factory(messagesRepositoryProvider, persistenceManagerProvider, messageAgentProvider, syncAgentProvider, deviceConfigRepositoryProvider, permissionUtilProvider, linesRepositoryProvider, applicationProvider, ioDispatcherProvider, mNotificationManagerProvider);
  }

  // Lets a caller that already holds the dependencies build the view model without providers; it
  // passes its arguments through unchanged, nulls included.
  public static ConversationViewModel newInstance(MessagesRepository messagesRepository,
      PersistenceManager persistenceManager, MessageAgent messageAgent, SyncAgent syncAgent,
      DeviceConfigRepository deviceConfigRepository, PermissionUtil permissionUtil,
      LinesRepository linesRepository, Application application, CoroutineDispatcher ioDispatcher,
      DigitsNotificationManager mNotificationManager) {
    return new ConversationViewModel(messagesRepository, persistenceManager, messageAgent, syncAgent, deviceConfigRepository, permissionUtil, linesRepository, application, ioDispatcher, mNotificationManager);
  }
}
