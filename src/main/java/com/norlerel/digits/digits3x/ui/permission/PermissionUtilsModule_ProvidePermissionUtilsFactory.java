/*
 * Supplies PermissionUtils to Dagger through a provider method on PermissionUtilsModule. get pulls
 * a PersistenceManager and then a Context from the stored providers and hands both to the static
 * providePermissionUtils. That method forwards them to the module's INSTANCE and checks the result
 * for null.
 */
package com.norlerel.digits.digits3x.ui.permission;

import android.content.Context;

import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PermissionUtilsModule_ProvidePermissionUtilsFactory implements Factory<PermissionUtils> {
  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<Context> appContextProvider;

  public PermissionUtilsModule_ProvidePermissionUtilsFactory(
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<Context> appContextProvider) {
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public PermissionUtils get() {
    // Both providers are queried on every get, and nothing in this class caches the
    // PermissionUtils it returns.
    return providePermissionUtils(persistenceManagerProvider.get(), appContextProvider.get());
  }

  public static PermissionUtilsModule_ProvidePermissionUtilsFactory create(
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<Context> appContextProvider) {
    return new PermissionUtilsModule_ProvidePermissionUtilsFactory(persistenceManagerProvider, appContextProvider);
  }

  public static PermissionUtils providePermissionUtils(PersistenceManager persistenceManager,
      Context appContext) {
    // A null from the module method raises a NullPointerException here instead of entering the
    // graph.
    return Preconditions.checkNotNullFromProvides(PermissionUtilsModule.INSTANCE.providePermissionUtils(persistenceManager, appContext));
  }
}
