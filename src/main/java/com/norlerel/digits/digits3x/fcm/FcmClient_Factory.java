/*
 * Builds FcmClient objects from five Providers: persistence, lines and user-profile repositories,
 * a coroutine scope and a dispatcher. create stores the providers once. Each later get() resolves
 * all five and delegates to newInstance, which calls the FcmClient constructor. newInstance can
 * also be called on its own when the dependencies are already at hand, with no providers involved.
 */
package com.norlerel.digits.digits3x.fcm;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class FcmClient_Factory implements Factory<FcmClient> {
  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  /**
   * This receives the argument that create names userProfileRepositoryProvider; only the name
   * differs.
   */
  private final Provider<UserProfileRepository> userProfProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public FcmClient_Factory(Provider<PersistenceManager> persistenceManagerProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<UserProfileRepository> userProfProvider, Provider<CoroutineScope> scopeProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.userProfProvider = userProfProvider;
    this.scopeProvider = scopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public FcmClient get() {
    // Every call resolves all five providers again and builds a new FcmClient. Repositories or
    // scopes are shared between clients only if their providers return shared objects.
    return newInstance(persistenceManagerProvider.get(), linesRepositoryProvider.get(), userProfProvider.get(), scopeProvider.get(), dispatcherProvider.get());
  }

  public static FcmClient_Factory create(
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<UserProfileRepository> userProfileRepositoryProvider,
      Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    return new FcmClient_Factory(persistenceManagerProvider, linesRepositoryProvider, userProfileRepositoryProvider, scopeProvider, dispatcherProvider);
  }

  /**
   * No checks happen here, so whatever each argument holds, null included, goes straight to the
   * constructor in the order shown.
   */
  public static FcmClient newInstance(PersistenceManager persistenceManager,
      LinesRepository linesRepository, UserProfileRepository userProf, CoroutineScope scope,
      CoroutineDispatcher dispatcher) {
    return new FcmClient(persistenceManager, linesRepository, userProf, scope, dispatcher);
  }
}
