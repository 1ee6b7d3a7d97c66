/*
 * Fills every injected field of a DeviceLines activity, including the fields it inherits. The five
 * providers are stored at construction, and injectMembers fetches one value from each. It writes
 * the inherited fields through the static setters of BaseActivity_MembersInjector and
 * BaseLineActivity_MembersInjector, then sets the class's own deviceConfig field. Because those
 * setters live in shared injectors, the HelpActivity and LineManagementActivity injectors reuse
 * the same field-writing code.
 */
package com.norlerel.digits.digits3x.ui.settings;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.digits3x.system.SIMChangeHandler;
import com.norlerel.digits.digits3x.ui.base.BaseActivity_MembersInjector;
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity_MembersInjector;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DeviceLines_MembersInjector implements MembersInjector<DeviceLines> {
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  // Feeds the notification manager field that BaseActivity_MembersInjector sets.
  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<SIMChangeHandler> simChangeHandlerProvider;

  // This second provider of the same type serves the separate field set by
  // BaseLineActivity_MembersInjector. The two fields hold the same object only if the provider's
  // scope makes them so.
  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  public DeviceLines_MembersInjector(Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.simChangeHandlerProvider = simChangeHandlerProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.deviceConfigProvider = deviceConfigProvider;
  }

  public static MembersInjector<DeviceLines> create(Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider) {
    return new DeviceLines_MembersInjector(defaultAppLockProvider, notificationManagerProvider, simChangeHandlerProvider, mNotificationManagerProvider, deviceConfigProvider);
  }

  @Override
  public void injectMembers(DeviceLines instance) {
    // Fields set through BaseActivity_MembersInjector come first, then the one set through
    // BaseLineActivity_MembersInjector, and deviceConfig last.
    BaseActivity_MembersInjector.injectDefaultAppLock(instance, defaultAppLockProvider.get());
    BaseActivity_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    BaseActivity_MembersInjector.injectSimChangeHandler(instance, simChangeHandlerProvider.get());
    // This calls get a second time for DigitsNotificationManager instead of reusing the value from
    // the line above.
    BaseLineActivity_MembersInjector.injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectDeviceConfig(instance, deviceConfigProvider.get());
  }

  // The static setter lets other generated code set deviceConfig alone, given a repository it
  // already holds.
  public static void injectDeviceConfig(DeviceLines instance, DeviceConfigRepository deviceConfig) {
    instance.deviceConfig = deviceConfig;
  }
}
