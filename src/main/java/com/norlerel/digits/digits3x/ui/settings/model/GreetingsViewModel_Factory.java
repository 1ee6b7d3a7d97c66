/*
 * Builds GreetingsViewModel objects for Dagger. The constructor only stores five providers, and
 * each get() call pulls one value from every provider and passes them through newInstance to the
 * view-model constructor. create() wraps the same providers in a new factory, while newInstance()
 * builds a view model from values the caller already holds.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import android.app.Application;

import com.norlerel.digits.coresdk.voicemail.VoicemailRepository;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class GreetingsViewModel_Factory implements Factory<GreetingsViewModel> {
  /**
   * Providers are kept instead of their values, so no dependency is resolved until get() runs.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<VoicemailRepository> voicemailRepositoryProvider;

  public GreetingsViewModel_Factory(Provider<Application> applicationProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<VoicemailRepository> voicemailRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.voicemailRepositoryProvider = voicemailRepositoryProvider;
  }

  @Override
  public GreetingsViewModel get() {
    // Arguments follow the parameter order of newInstance. A new GreetingsViewModel is built on
    // every call, but whether the five dependencies are shared between view models depends on how
    // each provider is bound.
    return newInstance(applicationProvider.get(), connectivityUtilsProvider.get(), applicationScopeProvider.get(), ioDispatcherProvider.get(), voicemailRepositoryProvider.get());
  }

  public static GreetingsViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<VoicemailRepository> voicemailRepositoryProvider) {
    return new GreetingsViewModel_Factory(applicationProvider, connectivityUtilsProvider, applicationScopeProvider, ioDispatcherProvider, voicemailRepositoryProvider);
  }

  /**
   * Static so that code holding the five values can build the view model without any providers.
   */
  public static GreetingsViewModel newInstance(Application application,
      ConnectivityUtils connectivityUtils, CoroutineScope applicationScope,
      CoroutineDispatcher ioDispatcher, VoicemailRepository voicemailRepository) {
    return new GreetingsViewModel(application, connectivityUtils, applicationScope, ioDispatcher, voicemailRepository);
  }
}
