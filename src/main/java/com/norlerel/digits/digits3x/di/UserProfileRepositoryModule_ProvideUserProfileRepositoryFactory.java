/*
 * Supplies a UserProfileRepository by passing the application Context to
 * UserProfileRepositoryModule. get() resolves the Context provider, then the static
 * provideUserProfileRepository makes the module call and null-checks the result. Callers that
 * already hold a Context can use that static method directly.
 */
package com.norlerel.digits.digits3x.di;

import android.content.Context;

import com.norlerel.digits.coresdk.database.repository.UserProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserProfileRepositoryModule_ProvideUserProfileRepositoryFactory implements Factory<UserProfileRepository> {
  private final UserProfileRepositoryModule module;

  private final Provider<Context> appContextProvider;

  public UserProfileRepositoryModule_ProvideUserProfileRepositoryFactory(
      UserProfileRepositoryModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public UserProfileRepository get() {
    // The Context is fetched on each call, and nothing is cached here.
    return provideUserProfileRepository(module, appContextProvider.get());
  }

  public static UserProfileRepositoryModule_ProvideUserProfileRepositoryFactory create(
      UserProfileRepositoryModule module, Provider<Context> appContextProvider) {
    return new UserProfileRepositoryModule_ProvideUserProfileRepositoryFactory(module, appContextProvider);
  }

  public static UserProfileRepository provideUserProfileRepository(
      UserProfileRepositoryModule module, Context appContext) {
    // A null repository throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideUserProfileRepository(appContext));
  }
}
