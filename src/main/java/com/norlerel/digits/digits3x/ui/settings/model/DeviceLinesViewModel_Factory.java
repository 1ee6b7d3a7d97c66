/*
 * Builds DeviceLinesViewModel instances from seven providers, one per constructor argument. The
 * constructor or create stores them unresolved. Each get resolves them all and passes the results
 * to newInstance, which calls the view model constructor with the same argument order. Besides the
 * IO dispatcher, this factory also supplies a CoroutineScope.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository;
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class DeviceLinesViewModel_Factory implements Factory<DeviceLinesViewModel> {
  private final Provider<LinesRepository> repositoryProvider;

  private final Provider<RegistrationInteractor> registrationInteractorProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  /**
   * Supplies the constructor's userProfile argument, fourth in order. Only the name differs from
   * the parameter.
   */
  private final Provider<UserProfileRepository> userProfProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  /**
   * Resolved on each get into the sixth constructor argument, applicationScope.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcher> dispatcherIOProvider;

  /**
   * Every parameter has a distinct type, so passing the providers in the wrong order fails to
   * compile.
   */
  public DeviceLinesViewModel_Factory(Provider<LinesRepository> repositoryProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<UserProfileRepository> userProfProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcher> dispatcherIOProvider) {
    // Only references are stored here. Nothing is resolved until get runs.
    this.repositoryProvider = repositoryProvider;
    this.registrationInteractorProvider = registrationInteractorProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.userProfProvider = userProfProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherIOProvider = dispatcherIOProvider;
  }

  @Override
  public DeviceLinesViewModel get() {
    // Resolves all seven providers on every call, so a provider bound without a scope yields a new
    // object each time.
    return newInstance(repositoryProvider.get(), registrationInteractorProvider.get(), persistenceManagerProvider.get(), userProfProvider.get(), connectivityUtilsProvider.get(), applicationScopeProvider.get(), dispatcherIOProvider.get());
  }

  /**
   * Static equivalent of the constructor, with identical parameters.
   */
  public static DeviceLinesViewModel_Factory create(
      Provider<LinesRepository> repositoryProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<UserProfileRepository> userProfProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcher> dispatcherIOProvider) {
    return new DeviceLinesViewModel_Factory(repositoryProvider, registrationInteractorProvider, persistenceManagerProvider, userProfProvider, connectivityUtilsProvider, applicationScopeProvider, dispatcherIOProvider);
  }

  /**
   * Builds the view model directly from objects that are already resolved, bypassing the
   * providers.
   */
  public static DeviceLinesViewModel newInstance(LinesRepository repository,
      RegistrationInteractor registrationInteractor, PersistenceManager persistenceManager,
      UserProfileRepository userProfile, ConnectivityUtils connectivityUtils,
      CoroutineScope applicationScope, CoroutineDispatcher dispatcherIO) {
    return new DeviceLinesViewModel(repository, registrationInteractor, persistenceManager, userProfile, connectivityUtils, applicationScope, dispatcherIO);
  }
}
