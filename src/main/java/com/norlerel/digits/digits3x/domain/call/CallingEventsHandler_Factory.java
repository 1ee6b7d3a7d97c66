/*
 * Builds CallingEventsHandler objects for Dagger from eight stored providers, one per dependency.
 * The constructor and create only store the providers, and nothing is fetched until get runs. get
 * reads seven of them and passes their values to newInstance in constructor order. It then sets
 * the linesRepo field through CallingEventsHandler_MembersInjector with the eighth provider's
 * value before returning. A caller of get receives a handler with linesRepo set, while a caller of
 * newInstance alone gets one without that field injected.
 */
package com.norlerel.digits.digits3x.domain.call;

import android.content.Context;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor;
import com.norlerel.digits.digits3x.system.CallNotifier;
import com.norlerel.digits.digits3x.system.OverlayScreenHandler;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CallingEventsHandler_Factory implements Factory<CallingEventsHandler> {
  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<CallNotifier> mNotifierProvider;

  private final Provider<OverlayScreenHandler> mOverlayHandlerProvider;

  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<RegistrationInteractor> registrationInteractorProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> appCoroutineScopeProvider;

  /**
   * Kept apart from the constructor arguments because its value goes into a field after
   * construction, not into the constructor.
   */
  private final Provider<LinesRepository> linesRepoProvider;

  public CallingEventsHandler_Factory(
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<CallNotifier> mNotifierProvider,
      Provider<OverlayScreenHandler> mOverlayHandlerProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<Context> contextProvider, Provider<CoroutineScope> appCoroutineScopeProvider,
      Provider<LinesRepository> linesRepoProvider) {
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.mNotifierProvider = mNotifierProvider;
    this.mOverlayHandlerProvider = mOverlayHandlerProvider;
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    this.registrationInteractorProvider = registrationInteractorProvider;
    this.contextProvider = contextProvider;
    this.appCoroutineScopeProvider = appCoroutineScopeProvider;
    this.linesRepoProvider = linesRepoProvider;
  }

  @Override
  public CallingEventsHandler get() {
    // Each provider is asked again on every get call. For an unscoped binding that means a new
    // object, and for a scoped one a shared object.
    CallingEventsHandler instance = newInstance(mNotificationManagerProvider.get(), mNotifierProvider.get(), mOverlayHandlerProvider.get(), mPersistenceManagerProvider.get(), registrationInteractorProvider.get(), contextProvider.get(), appCoroutineScopeProvider.get());
    // Field injection has to follow construction because the instance only exists once newInstance
    // returns. Until this line, linesRepo holds whatever the constructor leaves there.
    CallingEventsHandler_MembersInjector.injectLinesRepo(instance, linesRepoProvider.get());
    return instance;
  }

  /**
   * Same as the constructor, offered as a static entry so wiring code can build the factory from
   * providers without calling new.
   */
  public static CallingEventsHandler_Factory create(
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<CallNotifier> mNotifierProvider,
      Provider<OverlayScreenHandler> mOverlayHandlerProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<Context> contextProvider, Provider<CoroutineScope> appCoroutineScopeProvider,
      Provider<LinesRepository> linesRepoProvider) {
    return new CallingEventsHandler_Factory(mNotificationManagerProvider, mNotifierProvider, mOverlayHandlerProvider, mPersistenceManagerProvider, registrationInteractorProvider, contextProvider, appCoroutineScopeProvider, linesRepoProvider);
  }

  /**
   * Constructs without field injection, so anyone using this directly must set linesRepo
   * themselves, for example through injectLinesRepo.
   */
  public static CallingEventsHandler newInstance(DigitsNotificationManager mNotificationManager,
      CallNotifier mNotifier, OverlayScreenHandler mOverlayHandler,
      PersistenceManager mPersistenceManager, RegistrationInteractor registrationInteractor,
      Context context, CoroutineScope appCoroutineScope) {
    return new CallingEventsHandler(mNotificationManager, mNotifier, mOverlayHandler, mPersistenceManager, registrationInteractor, context, appCoroutineScope);
  }
}
