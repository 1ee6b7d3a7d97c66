/*
 * Creates PermissionControllerViewModel objects from a Context provider and a PersistenceManager
 * provider. get() asks both providers for a value and hands them to newInstance, which calls the
 * constructor with the context first. create only wraps the providers.
 */
package com.norlerel.digits.digits3x.permissions;

import android.content.Context;

import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermissionControllerViewModel_Factory implements Factory<PermissionControllerViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  public PermissionControllerViewModel_Factory(Provider<Context> contextProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    this.contextProvider = contextProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  @Override
  public PermissionControllerViewModel get() {
    // A new view model is built on every get(), and nothing is cached here.
    return newInstance(contextProvider.get(), persistenceManagerProvider.get());
  }

  public static PermissionControllerViewModel_Factory create(Provider<Context> contextProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    return new PermissionControllerViewModel_Factory(contextProvider, persistenceManagerProvider);
  }

  /**
   * Lets code that already holds both dependencies build a view model without going through
   * providers.
   */
  public static PermissionControllerViewModel newInstance(Context context,
      PersistenceManager persistenceManager) {
    return new PermissionControllerViewModel(context, persistenceManager);
  }
}
