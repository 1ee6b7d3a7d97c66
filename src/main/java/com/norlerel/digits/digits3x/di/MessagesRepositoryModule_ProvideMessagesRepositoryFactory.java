/*
 * Supplies a MessagesRepository from MessagesRepositoryModule using the application Context. The
 * Context is resolved from its provider on each get() and passed to the static
 * provideMessagesRepository, which makes the module call and the null check.
 */
package com.norlerel.digits.digits3x.di;

import android.content.Context;

import com.norlerel.digits.coresdk.database.repository.MessagesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessagesRepositoryModule_ProvideMessagesRepositoryFactory implements Factory<MessagesRepository> {
  private final MessagesRepositoryModule module;

  /**
   * This is the provider of the application Context, and it is not read until get() runs.
   */
  private final Provider<Context> appContextProvider;

  public MessagesRepositoryModule_ProvideMessagesRepositoryFactory(
      MessagesRepositoryModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public MessagesRepository get() {
    return provideMessagesRepository(module, appContextProvider.get());
  }

  public static MessagesRepositoryModule_ProvideMessagesRepositoryFactory create(
      MessagesRepositoryModule module, Provider<Context> appContextProvider) {
    return new MessagesRepositoryModule_ProvideMessagesRepositoryFactory(module, appContextProvider);
  }

  public static MessagesRepository provideMessagesRepository(MessagesRepositoryModule module,
      Context appContext) {
    // A null result from the module throws NullPointerException, so injection sites never receive
    // a null repository.
    return Preconditions.checkNotNullFromProvides(module.provideMessagesRepository(appContext));
  }
}
