/*
 * Builds BadgeCountManager objects from seven providers, one for each constructor argument. The
 * constructor only stores the providers. Each get() call asks every provider for a value and
 * passes all seven to newInstance, which calls the BadgeCountManager constructor with them in the
 * same order. create is a static shortcut to the constructor. newInstance can be called directly
 * when the caller already holds the dependencies and needs no providers.
 */
package com.norlerel.digits.digits3x.system;

import android.content.Context;

import com.norlerel.digits.coresdk.database.repository.CallLogRepository;
import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class BadgeCountManager_Factory implements Factory<BadgeCountManager> {
  private final Provider<Context> mContextProvider;

  private final Provider<LinesRepository> lineRepoProvider;

  private final Provider<MessagesRepository> messageRepoProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallLogRepository> callLogRepositoryProvider;

  /**
   * Supplies the CoroutineScope that is passed through as the applicationScope argument; this
   * factory neither starts nor cancels it.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VoicemailRepository> voicemailRepositoryProvider;

  public BadgeCountManager_Factory(Provider<Context> mContextProvider,
      Provider<LinesRepository> lineRepoProvider, Provider<MessagesRepository> messageRepoProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallLogRepository> callLogRepositoryProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VoicemailRepository> voicemailRepositoryProvider) {
    this.mContextProvider = mContextProvider;
    this.lineRepoProvider = lineRepoProvider;
    this.messageRepoProvider = messageRepoProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.callLogRepositoryProvider = callLogRepositoryProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.voicemailRepositoryProvider = voicemailRepositoryProvider;
  }

  @Override
  public BadgeCountManager get() {
    // Each provider is queried once per call, left to right, so every get() constructs a fresh
    // BadgeCountManager; whether the dependencies themselves are shared depends on how those
    // providers are scoped. All seven parameter types differ, so passing them in the wrong order
    // fails to compile instead of silently swapping values.
    return newInstance(mContextProvider.get(), lineRepoProvider.get(), messageRepoProvider.get(), persistenceManagerProvider.get(), callLogRepositoryProvider.get(), applicationScopeProvider.get(), voicemailRepositoryProvider.get());
  }

  /**
   * Keeps no cache: every call wraps the given providers in a new factory.
   */
  public static BadgeCountManager_Factory create(Provider<Context> mContextProvider,
      Provider<LinesRepository> lineRepoProvider, Provider<MessagesRepository> messageRepoProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallLogRepository> callLogRepositoryProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VoicemailRepository> voicemailRepositoryProvider) {
    return new BadgeCountManager_Factory(mContextProvider, lineRepoProvider, messageRepoProvider, persistenceManagerProvider, callLogRepositoryProvider, applicationScopeProvider, voicemailRepositoryProvider);
  }

  /**
   * Takes ready-made dependencies and skips the providers, so this path and get() produce the same
   * kind of object.
   */
  public static BadgeCountManager newInstance(Context context, LinesRepository linesRepository,
      MessagesRepository messagesRepository, PersistenceManager persistenceManager,
      CallLogRepository callLogRepository, CoroutineScope applicationScope,
      VoicemailRepository voicemailRepository) {
    return new BadgeCountManager(context, linesRepository, messagesRepository, persistenceManager, callLogRepository, applicationScope, voicemailRepository);
  }
}
