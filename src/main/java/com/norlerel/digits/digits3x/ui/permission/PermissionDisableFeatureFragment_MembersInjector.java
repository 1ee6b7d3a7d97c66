/*
 * Injects the permissionUtils field of a PermissionDisableFeatureFragment. The provider is stored
 * at construction, and create builds a new injector each time it is called. injectMembers pulls
 * one PermissionUtils per call and writes it through the static setter.
 */
package com.norlerel.digits.digits3x.ui.permission;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PermissionDisableFeatureFragment_MembersInjector implements MembersInjector<PermissionDisableFeatureFragment> {
  private final Provider<PermissionUtils> permissionUtilsProvider;

  public PermissionDisableFeatureFragment_MembersInjector(
      Provider<PermissionUtils> permissionUtilsProvider) {
    this.permissionUtilsProvider = permissionUtilsProvider;
  }

  public static MembersInjector<PermissionDisableFeatureFragment> create(
      Provider<PermissionUtils> permissionUtilsProvider) {
    return new PermissionDisableFeatureFragment_MembersInjector(permissionUtilsProvider);
  }

  @Override
  public void injectMembers(PermissionDisableFeatureFragment instance) {
    injectPermissionUtils(instance, permissionUtilsProvider.get());
  }

  public static void injectPermissionUtils(PermissionDisableFeatureFragment instance,
      PermissionUtils permissionUtils) {
    // This is a plain field write, so the field must be reachable from this package, and a second
    // injection overwrites the first value.
    instance.permissionUtils = permissionUtils;
  }
}
