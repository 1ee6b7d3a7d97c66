/*
 * Injects the permissionUtils field of a PermissionFullScreenFragment. injectMembers asks the
 * stored provider for one PermissionUtils per call and writes it through the static setter. That
 * setter can also be used on its own to set just this field.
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
public final class PermissionFullScreenFragment_MembersInjector implements MembersInjector<PermissionFullScreenFragment> {
  private final Provider<PermissionUtils> permissionUtilsProvider;

  public PermissionFullScreenFragment_MembersInjector(
      Provider<PermissionUtils> permissionUtilsProvider) {
    this.permissionUtilsProvider = permissionUtilsProvider;
  }

  public static MembersInjector<PermissionFullScreenFragment> create(
      Provider<PermissionUtils> permissionUtilsProvider) {
    return new PermissionFullScreenFragment_MembersInjector(permissionUtilsProvider);
  }

  @Override
  public void injectMembers(PermissionFullScreenFragment instance) {
    // get is called anew each time, so whether fragments share one PermissionUtils depends on the
    // provider's scope.
    injectPermissionUtils(instance, permissionUtilsProvider.get());
  }

  public static void injectPermissionUtils(PermissionFullScreenFragment instance,
      PermissionUtils permissionUtils) {
    instance.permissionUtils = permissionUtils;
  }
}
