/*
 * Supplies a VoicemailRepository built by VoicemailRepositoryModule from the application Context
 * and a PersistenceManager. Both inputs stay behind providers until get() runs. get() resolves the
 * Context first and the PersistenceManager second, then hands them to the static
 * provideVoicemailRepository for the module call and null check.
 */
package com.norlerel.digits.digits3x.di;

import android.content.Context;

import com.norlerel.digits.coresdk.voicemail.VoicemailRepository;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VoicemailRepositoryModule_ProvideVoicemailRepositoryFactory implements Factory<VoicemailRepository> {
  private final VoicemailRepositoryModule module;

  private final Provider<Context> appContextProvider;

  /**
   * The PersistenceManager comes from its own binding, and this factory never creates one.
   */
  private final Provider<PersistenceManager> persistenceManagerProvider;

  public VoicemailRepositoryModule_ProvideVoicemailRepositoryFactory(
      VoicemailRepositoryModule module, Provider<Context> appContextProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  @Override
  public VoicemailRepository get() {
    // Both providers are asked again on each call, so two get() calls make two module calls.
    return provideVoicemailRepository(module, appContextProvider.get(), persistenceManagerProvider.get());
  }

  public static VoicemailRepositoryModule_ProvideVoicemailRepositoryFactory create(
      VoicemailRepositoryModule module, Provider<Context> appContextProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    return new VoicemailRepositoryModule_ProvideVoicemailRepositoryFactory(module, appContextProvider, persistenceManagerProvider);
  }

  public static VoicemailRepository provideVoicemailRepository(VoicemailRepositoryModule module,
      Context appContext, PersistenceManager persistenceManager) {
    // A null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideVoicemailRepository(appContext, persistenceManager));
  }
}
