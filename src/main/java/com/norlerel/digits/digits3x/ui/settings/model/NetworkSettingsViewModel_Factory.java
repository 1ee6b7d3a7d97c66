/*
 * Builds NetworkSettingsViewModel objects for Dagger from six dependencies: lines and user-profile
 * repositories, connectivity helpers, a network-callback manager, a registration interactor and an
 * I/O coroutine dispatcher. The constructor only stores the providers. get() resolves all six and
 * forwards them through newInstance to the view-model constructor, so nothing is looked up before
 * a view model is requested. create() wraps the same six providers in a new factory.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository;
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class NetworkSettingsViewModel_Factory implements Factory<NetworkSettingsViewModel> {
  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<RegistrationInteractor> registrationInteractorProvider;

  /**
   * Supplies the value that newInstance receives as userProfileRepository, the fourth constructor
   * argument.
   */
  private final Provider<UserProfileRepository> userProfProvider;

  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  /**
   * Dispatcher handed to the view model as its ioDispatcher argument.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public NetworkSettingsViewModel_Factory(Provider<LinesRepository> linesRepositoryProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<UserProfileRepository> userProfProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.registrationInteractorProvider = registrationInteractorProvider;
    this.userProfProvider = userProfProvider;
    this.networkCallbackManagerProvider = networkCallbackManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public NetworkSettingsViewModel get() {
    // The six providers are resolved left to right in constructor parameter order. If any provider
    // throws, construction stops before a view model exists, and each call builds a new
    // NetworkSettingsViewModel.
    return newInstance(linesRepositoryProvider.get(), connectivityUtilsProvider.get(), registrationInteractorProvider.get(), userProfProvider.get(), networkCallbackManagerProvider.get(), ioDispatcherProvider.get());
  }

  public static NetworkSettingsViewModel_Factory create(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<UserProfileRepository> userProfProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new NetworkSettingsViewModel_Factory(linesRepositoryProvider, connectivityUtilsProvider, registrationInteractorProvider, userProfProvider, networkCallbackManagerProvider, ioDispatcherProvider);
  }

  /**
   * Static path for callers that already hold all six values. It does no null checks of its own
   * and passes the arguments straight to the constructor.
   */
  public static NetworkSettingsViewModel newInstance(LinesRepository linesRepository,
      ConnectivityUtils connectivityUtils, RegistrationInteractor registrationInteractor,
      UserProfileRepository userProfileRepository,
      NetworkCallbackManager networkCallbackManager, CoroutineDispatcher ioDispatcher) {
    return new NetworkSettingsViewModel(linesRepository, connectivityUtils, registrationInteractor, userProfileRepository, networkCallbackManager, ioDispatcher);
  }
}
