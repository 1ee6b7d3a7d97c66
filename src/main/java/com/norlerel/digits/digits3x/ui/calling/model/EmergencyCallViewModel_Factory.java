/*
 * Creates EmergencyCallViewModel instances by resolving three providers and passing the results
 * straight to the constructor. No field injection step follows, so the object from get() is
 * complete once newInstance returns. create() and the constructor only store providers, and
 * nothing is resolved until get().
 */
package com.norlerel.digits.digits3x.ui.calling.model;

import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmergencyCallViewModel_Factory implements Factory<EmergencyCallViewModel> {
  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  public EmergencyCallViewModel_Factory(Provider<PersistenceManager> persistenceManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PermissionUtils> permissionUtilsProvider) {
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
  }

  @Override
  public EmergencyCallViewModel get() {
    // Providers are resolved in argument order, persistence manager first, on every call, so two
    // get() calls produce two distinct view models.
    return newInstance(persistenceManagerProvider.get(), connectivityUtilsProvider.get(), permissionUtilsProvider.get());
  }

  public static EmergencyCallViewModel_Factory create(
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PermissionUtils> permissionUtilsProvider) {
    return new EmergencyCallViewModel_Factory(persistenceManagerProvider, connectivityUtilsProvider, permissionUtilsProvider);
  }

  /**
   * Direct constructor call with already resolved values.
   */
  public static EmergencyCallViewModel newInstance(PersistenceManager persistenceManager,
      ConnectivityUtils connectivityUtils, PermissionUtils permissionUtils) {
    return new EmergencyCallViewModel(persistenceManager, connectivityUtils, permissionUtils);
  }
}
