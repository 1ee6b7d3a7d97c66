/*
 * Fills the four dependency fields of an existing FragmentContactDetails, since the fragment
 * receives these through fields rather than its constructor. injectMembers resolves the messages
 * repository, permission utilities, device config repository and connectivity utilities in that
 * order. It assigns each value through a matching static helper, which can also be called on its
 * own with a ready value.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentContactDetails_MembersInjector implements MembersInjector<FragmentContactDetails> {
  /**
   * Providers are held unresolved until injectMembers runs, so building the injector creates no
   * dependencies.
   */
  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  /**
   * Only stores the four providers; none are called here.
   */
  public FragmentContactDetails_MembersInjector(
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
  }

  /**
   * Static counterpart of the constructor, returned as the MembersInjector interface.
   */
  public static MembersInjector<FragmentContactDetails> create(
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    return new FragmentContactDetails_MembersInjector(messagesRepositoryProvider, permissionUtilsProvider, deviceConfigProvider, connectivityUtilsProvider);
  }

  /**
   * Every call asks all four providers again, so a second injection replaces each field with
   * whatever the providers now return.
   */
  @Override
  public void injectMembers(FragmentContactDetails instance) {
    injectMessagesRepository(instance, messagesRepositoryProvider.get());
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectDeviceConfig(instance, deviceConfigProvider.get());
    injectConnectivityUtils(instance, connectivityUtilsProvider.get());
  }

  public static void injectMessagesRepository(FragmentContactDetails instance,
      MessagesRepository messagesRepository) {
    // Assigns the field directly, so it must be visible within this package in
    // FragmentContactDetails.
    instance.messagesRepository = messagesRepository;
  }

  public static void injectPermissionUtils(FragmentContactDetails instance,
      PermissionUtils permissionUtils) {
    // Plain assignment with no null check on the passed value.
    instance.permissionUtils = permissionUtils;
  }

  public static void injectDeviceConfig(FragmentContactDetails instance,
      DeviceConfigRepository deviceConfig) {
    // Sets the device config field the same way as the other helpers.
    instance.deviceConfig = deviceConfig;
  }

  public static void injectConnectivityUtils(FragmentContactDetails instance,
      ConnectivityUtils connectivityUtils) {
    // Last field written; after this call all four injected fields are set.
    instance.connectivityUtils = connectivityUtils;
  }
}
