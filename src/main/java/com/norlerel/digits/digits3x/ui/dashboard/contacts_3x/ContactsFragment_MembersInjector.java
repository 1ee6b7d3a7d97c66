/*
 * Sets the three injected fields of a ContactsFragment for Dagger. The constructor keeps one
 * provider per dependency. injectMembers asks each provider for a value and passes it to the
 * matching static setter. That setter writes straight into the fragment's field, so those fields
 * cannot be private.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsFragment_MembersInjector implements MembersInjector<ContactsFragment> {
  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  public ContactsFragment_MembersInjector(Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    this.deviceConfigProvider = deviceConfigProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
  }

  /**
   * Static entry point that only wraps the three providers; it does not call any of them.
   */
  public static MembersInjector<ContactsFragment> create(
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    return new ContactsFragment_MembersInjector(deviceConfigProvider, permissionUtilsProvider, messagesRepositoryProvider);
  }

  /**
   * Dependencies are resolved only now, at injection time, not when this injector is built;
   * whether a get call returns a shared or a fresh object is up to each provider. Fields are set
   * in declaration order: device config, permission utils, messages repository.
   */
  @Override
  public void injectMembers(ContactsFragment instance) {
    injectDeviceConfig(instance, deviceConfigProvider.get());
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectMessagesRepository(instance, messagesRepositoryProvider.get());
  }

  /**
   * These static setters let a caller assign one field from a ready value without going through a
   * provider.
   */
  public static void injectDeviceConfig(ContactsFragment instance,
      DeviceConfigRepository deviceConfig) {
    instance.deviceConfig = deviceConfig;
  }

  public static void injectPermissionUtils(ContactsFragment instance,
      PermissionUtils permissionUtils) {
    instance.permissionUtils = permissionUtils;
  }

  public static void injectMessagesRepository(ContactsFragment instance,
      MessagesRepository messagesRepository) {
    instance.messagesRepository = messagesRepository;
  }
}
