/*
 * Fills two fields of a FragmentUpsertContact, permissionUtils and deviceConfig, from providers
 * held since construction. injectMembers pulls a value from each provider in a fixed order,
 * permission utilities first. It hands each value to a static setter that writes the field
 * directly, and those setters can also be called on their own with values already in hand.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentUpsertContact_MembersInjector implements MembersInjector<FragmentUpsertContact> {
  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  public FragmentUpsertContact_MembersInjector(
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider) {
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.deviceConfigProvider = deviceConfigProvider;
  }

  public static MembersInjector<FragmentUpsertContact> create(
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider) {
    return new FragmentUpsertContact_MembersInjector(permissionUtilsProvider, deviceConfigProvider);
  }

  @Override
  public void injectMembers(FragmentUpsertContact instance) {
    // A provider is queried on every injectMembers call, so two fragments get whatever each get
    // returns, shared or not, as the binding decides.
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectDeviceConfig(instance, deviceConfigProvider.get());
  }

  public static void injectPermissionUtils(FragmentUpsertContact instance,
      PermissionUtils permissionUtils) {
    // This is a direct field write, so permissionUtils and deviceConfig must stay non-private and
    // in this package, or this line stops compiling.
    instance.permissionUtils = permissionUtils;
  }

  public static void injectDeviceConfig(FragmentUpsertContact instance,
      DeviceConfigRepository deviceConfig) {
    instance.deviceConfig = deviceConfig;
  }
}
