/*
 * Supplies a PersistenceManager from PersistenceManagerModule.INSTANCE using the application
 * Context. The module is reached through that static INSTANCE field, so only the Context provider
 * is stored.
 */
package com.norlerel.digits.digits3x.di;

import android.content.Context;

import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistenceManagerModule_ProvidePersistenceManagerFactory implements Factory<PersistenceManager> {
  private final Provider<Context> appContextProvider;

  public PersistenceManagerModule_ProvidePersistenceManagerFactory(
      Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public PersistenceManager get() {
    // The Context is resolved at each get(), and the module is called again each time.
    return providePersistenceManager(appContextProvider.get());
  }

  public static PersistenceManagerModule_ProvidePersistenceManagerFactory create(
      Provider<Context> appContextProvider) {
    return new PersistenceManagerModule_ProvidePersistenceManagerFactory(appContextProvider);
  }

  public static PersistenceManager providePersistenceManager(Context appContext) {
    // A null result from the module throws NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(PersistenceManagerModule.INSTANCE.providePersistenceManager(appContext));
  }
}
