/*
 * Supplies a LinesRepository from LinesRepositoryModule.provideLinesRepository. It takes the
 * application Context from a provider at each get() and null-checks the module's result.
 */
package com.norlerel.digits.digits3x.di;

import android.content.Context;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LinesRepositoryModule_ProvideLinesRepositoryFactory implements Factory<LinesRepository> {
  private final LinesRepositoryModule module;

  /**
   * This is held as a Provider rather than a Context, so the Context is obtained only when a
   * repository is requested.
   */
  private final Provider<Context> appContextProvider;

  public LinesRepositoryModule_ProvideLinesRepositoryFactory(LinesRepositoryModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public LinesRepository get() {
    return provideLinesRepository(module, appContextProvider.get());
  }

  public static LinesRepositoryModule_ProvideLinesRepositoryFactory create(
      LinesRepositoryModule module, Provider<Context> appContextProvider) {
    return new LinesRepositoryModule_ProvideLinesRepositoryFactory(module, appContextProvider);
  }

  public static LinesRepository provideLinesRepository(LinesRepositoryModule module,
      Context appContext) {
    // A null repository fails here with NullPointerException rather than later at the call site.
    return Preconditions.checkNotNullFromProvides(module.provideLinesRepository(appContext));
  }
}
