/*
 * Fills the dependency fields of an existing FragmentAddressBook, because these dependencies reach
 * the fragment through fields rather than constructor arguments. injectMembers resolves the device
 * config repository first and the registration UI events handler second. It writes each value to
 * its field through a static helper, and other code can call those helpers directly with ready
 * values.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentAddressBook_MembersInjector implements MembersInjector<FragmentAddressBook> {
  /**
   * Providers are resolved only inside injectMembers, never at construction.
   */
  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  private final Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider;

  public FragmentAddressBook_MembersInjector(Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider) {
    this.deviceConfigProvider = deviceConfigProvider;
    this.regUiEventHandlerProvider = regUiEventHandlerProvider;
  }

  public static MembersInjector<FragmentAddressBook> create(
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider) {
    return new FragmentAddressBook_MembersInjector(deviceConfigProvider, regUiEventHandlerProvider);
  }

  @Override
  public void injectMembers(FragmentAddressBook instance) {
    // Each call pulls fresh values from the providers, so injecting the same fragment twice
    // overwrites both fields.
    injectDeviceConfig(instance, deviceConfigProvider.get());
    injectRegUiEventHandler(instance, regUiEventHandlerProvider.get());
  }

  public static void injectDeviceConfig(FragmentAddressBook instance,
      DeviceConfigRepository deviceConfig) {
    // Direct field write, so the field in FragmentAddressBook cannot be private.
    instance.deviceConfig = deviceConfig;
  }

  public static void injectRegUiEventHandler(FragmentAddressBook instance,
      RegistrationUiEventsHandler regUiEventHandler) {
    // Same direct write as above; no null check is made on the handler.
    instance.regUiEventHandler = regUiEventHandler;
  }
}
