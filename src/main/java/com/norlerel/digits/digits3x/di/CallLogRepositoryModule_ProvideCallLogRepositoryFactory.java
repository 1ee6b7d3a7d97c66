/*
 * Supplies a CallLogRepository by handing the application Context to CallLogRepositoryModule.
 * get() resolves the Context provider on every call and passes the Context to the static
 * provideCallLogRepository, which calls the module and null-checks the result.
 */
package com.norlerel.digits.digits3x.di;

import android.content.Context;

import com.norlerel.digits.coresdk.database.repository.CallLogRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CallLogRepositoryModule_ProvideCallLogRepositoryFactory implements Factory<CallLogRepository> {
  private final CallLogRepositoryModule module;

  private final Provider<Context> appContextProvider;

  public CallLogRepositoryModule_ProvideCallLogRepositoryFactory(CallLogRepositoryModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public CallLogRepository get() {
    // The Context is fetched here, at each get(), not when the factory is built, and nothing is
    // cached between calls.
    return provideCallLogRepository(module, appContextProvider.get());
  }

  public static CallLogRepositoryModule_ProvideCallLogRepositoryFactory create(
      CallLogRepositoryModule module, Provider<Context> appContextProvider) {
    return new CallLogRepositoryModule_ProvideCallLogRepositoryFactory(module, appContextProvider);
  }

  public static CallLogRepository provideCallLogRepository(CallLogRepositoryModule module,
      Context appContext) {
    // If the module returns null, this throws NullPointerException instead of passing null to the
    // injection site.
    return Preconditions.checkNotNullFromProvides(module.provideCallLogRepository(appContext));
  }
}
