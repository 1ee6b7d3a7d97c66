/*
 * Builds SIMChangeHandler objects in two steps: constructor injection followed by field injection.
 * get() passes a LinesRepository, a UserProfileRepository and a CoroutineDispatcher to the
 * constructor through newInstance. It then sets the registrationInteractor field through
 * SIMChangeHandler_MembersInjector. create wraps the four providers in a new factory.
 */
package com.norlerel.digits.digits3x.system;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository;
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SIMChangeHandler_Factory implements Factory<SIMChangeHandler> {
  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<UserProfileRepository> userProfileRepositoryProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<RegistrationInteractor> registrationInteractorProvider;

  public SIMChangeHandler_Factory(Provider<LinesRepository> linesRepositoryProvider,
      Provider<UserProfileRepository> userProfileRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider) {
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.userProfileRepositoryProvider = userProfileRepositoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.registrationInteractorProvider = registrationInteractorProvider;
  }

  @Override
  public SIMChangeHandler get() {
    // Only three of the four providers go to the constructor; the registration interactor is not a
    // constructor parameter.
    SIMChangeHandler instance = newInstance(linesRepositoryProvider.get(), userProfileRepositoryProvider.get(), ioDispatcherProvider.get());
    // Runs after construction, so registrationInteractor is not yet assigned while the
    // SIMChangeHandler constructor runs. Code in the constructor must not depend on it.
    SIMChangeHandler_MembersInjector.injectRegistrationInteractor(instance, registrationInteractorProvider.get());
    return instance;
  }

  public static SIMChangeHandler_Factory create(Provider<LinesRepository> linesRepositoryProvider,
      Provider<UserProfileRepository> userProfileRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider) {
    return new SIMChangeHandler_Factory(linesRepositoryProvider, userProfileRepositoryProvider, ioDispatcherProvider, registrationInteractorProvider);
  }

  /**
   * Returns an object without registrationInteractor set. Callers using this directly must call
   * injectRegistrationInteractor themselves before relying on that field.
   */
  public static SIMChangeHandler newInstance(LinesRepository linesRepository,
      UserProfileRepository userProfileRepository, CoroutineDispatcher ioDispatcher) {
    return new SIMChangeHandler(linesRepository, userProfileRepository, ioDispatcher);
  }
}
