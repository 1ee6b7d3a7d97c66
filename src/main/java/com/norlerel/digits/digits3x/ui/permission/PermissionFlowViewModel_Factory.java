/*
 * Creates PermissionFlowViewModel instances for Dagger. get fetches a PermissionUtils from the
 * stored provider and passes it to newInstance, which calls the view model's constructor. create
 * only wraps a provider.
 */
package com.norlerel.digits.digits3x.ui.permission;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PermissionFlowViewModel_Factory implements Factory<PermissionFlowViewModel> {
  private final Provider<PermissionUtils> permissionUtilsProvider;

  public PermissionFlowViewModel_Factory(Provider<PermissionUtils> permissionUtilsProvider) {
    this.permissionUtilsProvider = permissionUtilsProvider;
  }

  @Override
  public PermissionFlowViewModel get() {
    // Each get returns a new view model, because nothing in this class caches the result.
    return newInstance(permissionUtilsProvider.get());
  }

  public static PermissionFlowViewModel_Factory create(
      Provider<PermissionUtils> permissionUtilsProvider) {
    return new PermissionFlowViewModel_Factory(permissionUtilsProvider);
  }

  public static PermissionFlowViewModel newInstance(PermissionUtils permissionUtils) {
    return new PermissionFlowViewModel(permissionUtils);
  }
}
