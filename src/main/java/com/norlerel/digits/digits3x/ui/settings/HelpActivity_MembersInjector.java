/*
 * Fills the injected fields of a HelpActivity, both inherited and its own. The constructor only
 * stores five providers. injectMembers draws one value from each and routes the inherited ones to
 * the static setters in BaseActivity_MembersInjector and BaseLineActivity_MembersInjector. It then
 * assigns deviceConfig through this class's own setter. The field list and call order match the
 * DeviceLines injector.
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
public final class HelpActivity_MembersInjector implements MembersInjector<HelpActivity> {
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  // Supplies the notification manager that BaseActivity_MembersInjector writes.
  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<SIMChangeHandler> simChangeHandlerProvider;

  // This separate provider of the same type feeds the field written by
  // BaseLineActivity_MembersInjector. Whether both fields end up holding one object depends on the
  // provider's scope.
  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  public HelpActivity_MembersInjector(Provider<DefaultAppLock> defaultAppLockProvider,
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

  public static MembersInjector<HelpActivity> create(
      Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider) {
    return new HelpActivity_MembersInjector(defaultAppLockProvider, notificationManagerProvider, simChangeHandlerProvider, mNotificationManagerProvider, deviceConfigProvider);
  }

  @Override
  public void injectMembers(HelpActivity instance) {
    // The order is BaseActivity-level fields, then the BaseLineActivity_MembersInjector field,
    // then deviceConfig. Each provider is called exactly once per injection.
    BaseActivity_MembersInjector.injectDefaultAppLock(instance, defaultAppLockProvider.get());
    BaseActivity_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    BaseActivity_MembersInjector.injectSimChangeHandler(instance, simChangeHandlerProvider.get());
    // DigitsNotificationManager is fetched again here instead of reusing the value from the
    // previous line.
    BaseLineActivity_MembersInjector.injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectDeviceConfig(instance, deviceConfigProvider.get());
  }

  // This is a plain assignment, so deviceConfig must be visible from this package, and repeated
  // injection overwrites it.
  public static void injectDeviceConfig(HelpActivity instance, DeviceConfigRepository deviceConfig) {
    instance.deviceConfig = deviceConfig;
  }
}
