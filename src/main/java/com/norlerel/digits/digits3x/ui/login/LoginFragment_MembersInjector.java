/*
 * Writes LoginFragment's three dependency fields. injectMembers pulls one value from each stored
 * provider and passes it to the matching static setter, which assigns the field directly.
 * LoginFragment_Factory also calls these static setters, so both injection paths share the same
 * assignment code.
 */
package com.norlerel.digits.digits3x.ui.login;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider;

  public LoginFragment_MembersInjector(Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider) {
    this.deviceConfigProvider = deviceConfigProvider;
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    this.regUiEventHandlerProvider = regUiEventHandlerProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider) {
    return new LoginFragment_MembersInjector(deviceConfigProvider, mPersistenceManagerProvider, regUiEventHandlerProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    injectDeviceConfig(instance, deviceConfigProvider.get());
    injectMPersistenceManager(instance, mPersistenceManagerProvider.get());
    injectRegUiEventHandler(instance, regUiEventHandlerProvider.get());
  }

  /**
   * Because this assigns the field directly, the target fields in LoginFragment must be visible
   * within this package; making one private breaks compilation here.
   */
  public static void injectDeviceConfig(LoginFragment instance, DeviceConfigRepository deviceConfig) {
    instance.deviceConfig = deviceConfig;
  }

  public static void injectMPersistenceManager(LoginFragment instance,
      PersistenceManager mPersistenceManager) {
    instance.mPersistenceManager = mPersistenceManager;
  }

  public static void injectRegUiEventHandler(LoginFragment instance,
      RegistrationUiEventsHandler regUiEventHandler) {
    instance.regUiEventHandler = regUiEventHandler;
  }
}
