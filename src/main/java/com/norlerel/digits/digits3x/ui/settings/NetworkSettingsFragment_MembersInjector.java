/*
 * Fills four fields of a NetworkSettingsFragment from Dagger providers. The constructor, or the
 * static create wrapper, stores one provider per field; injectMembers then calls get on each
 * provider and writes the result through a static setter, in the order permission utilities,
 * registration UI event handler, device config repository, persistence manager. Each static setter
 * can also be called alone to set a single field without the providers.
 */
package com.norlerel.digits.digits3x.ui.settings;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NetworkSettingsFragment_MembersInjector implements MembersInjector<NetworkSettingsFragment> {
  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider;

  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  public NetworkSettingsFragment_MembersInjector(
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.regUiEventHandlerProvider = regUiEventHandlerProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  /**
   * Same as calling the constructor; it gives Dagger a static entry point that returns the
   * MembersInjector interface type.
   */
  public static MembersInjector<NetworkSettingsFragment> create(
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    return new NetworkSettingsFragment_MembersInjector(permissionUtilsProvider, regUiEventHandlerProvider, deviceConfigProvider, persistenceManagerProvider);
  }

  @Override
  public void injectMembers(NetworkSettingsFragment instance) {
    // Every injectMembers call asks each provider again, so injecting two fragments calls get
    // twice per provider; whether they share one object depends on the provider's scope.
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectRegUiEventHandler(instance, regUiEventHandlerProvider.get());
    injectDeviceConfig(instance, deviceConfigProvider.get());
    injectPersistenceManager(instance, persistenceManagerProvider.get());
  }

  public static void injectPermissionUtils(NetworkSettingsFragment instance,
      PermissionUtils permissionUtils) {
    // Assigns the fragment's field directly, so that field must be reachable from this package; no
    // null check is made, and a null value is stored as is.
    instance.permissionUtils = permissionUtils;
  }

  public static void injectRegUiEventHandler(NetworkSettingsFragment instance,
      RegistrationUiEventsHandler regUiEventHandler) {
    instance.regUiEventHandler = regUiEventHandler;
  }

  public static void injectDeviceConfig(NetworkSettingsFragment instance,
      DeviceConfigRepository deviceConfig) {
    instance.deviceConfig = deviceConfig;
  }

  public static void injectPersistenceManager(NetworkSettingsFragment instance,
      PersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }
}
