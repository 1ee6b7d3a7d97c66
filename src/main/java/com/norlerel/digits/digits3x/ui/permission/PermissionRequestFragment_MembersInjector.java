/*
 * Injects the permissionUtils field of a PermissionRequestFragment. create and the constructor
 * only store the provider. Each injectMembers call fetches one PermissionUtils and assigns it
 * through the static setter.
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
public final class PermissionRequestFragment_MembersInjector implements MembersInjector<PermissionRequestFragment> {
  private final Provider<PermissionUtils> permissionUtilsProvider;

  public PermissionRequestFragment_MembersInjector(
      Provider<PermissionUtils> permissionUtilsProvider) {
    this.permissionUtilsProvider = permissionUtilsProvider;
  }

  public static MembersInjector<PermissionRequestFragment> create(
      Provider<PermissionUtils> permissionUtilsProvider) {
    return new PermissionRequestFragment_MembersInjector(permissionUtilsProvider);
  }

  @Override
  public void injectMembers(PermissionRequestFragment instance) {
    injectPermissionUtils(instance, permissionUtilsProvider.get());
  }

  public static void injectPermissionUtils(PermissionRequestFragment instance,
      PermissionUtils permissionUtils) {
    // This is a direct field assignment, so a second injection replaces the earlier value.
    instance.permissionUtils = permissionUtils;
  }
}
