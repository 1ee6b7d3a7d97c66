/*
 * Sets the DeviceConfigRepository field of a ShareLogsDialogActivity: injectMembers fetches one
 * repository from the stored provider and hands it to the static injectDeviceConfig setter.
 */
package com.norlerel.digits.digits3x.ui.settings;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareLogsDialogActivity_MembersInjector implements MembersInjector<ShareLogsDialogActivity> {
  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  public ShareLogsDialogActivity_MembersInjector(
      Provider<DeviceConfigRepository> deviceConfigProvider) {
    this.deviceConfigProvider = deviceConfigProvider;
  }

  public static MembersInjector<ShareLogsDialogActivity> create(
      Provider<DeviceConfigRepository> deviceConfigProvider) {
    return new ShareLogsDialogActivity_MembersInjector(deviceConfigProvider);
  }

  @Override
  public void injectMembers(ShareLogsDialogActivity instance) {
    // The provider is queried on each injection, so whether two activities share one repository
    // depends on that provider's scope.
    injectDeviceConfig(instance, deviceConfigProvider.get());
  }

  public static void injectDeviceConfig(ShareLogsDialogActivity instance,
      DeviceConfigRepository deviceConfig) {
    // Direct field write with no null check; the field must not be private.
    instance.deviceConfig = deviceConfig;
  }
}
