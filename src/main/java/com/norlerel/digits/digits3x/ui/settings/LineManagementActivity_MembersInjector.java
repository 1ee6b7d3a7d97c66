/*
 * Fills the injected fields of a LineManagementActivity, inherited ones included. Five providers
 * are stored at construction. injectMembers pulls one value from each, writes the inherited fields
 * through the static setters of BaseActivity_MembersInjector and BaseLineActivity_MembersInjector,
 * and finally sets the class's own persistenceManager. Unlike the DeviceLines and HelpActivity
 * injectors, its last field is a PersistenceManager, not a DeviceConfigRepository.
 */
package com.norlerel.digits.digits3x.ui.settings;

import com.norlerel.digits.digits3x.system.SIMChangeHandler;
import com.norlerel.digits.digits3x.ui.base.BaseActivity_MembersInjector;
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity_MembersInjector;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LineManagementActivity_MembersInjector implements MembersInjector<LineManagementActivity> {
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  // Feeds the notification manager field set by BaseActivity_MembersInjector.
  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<SIMChangeHandler> simChangeHandlerProvider;

  // A second provider of the same type, used for the field set by
  // BaseLineActivity_MembersInjector. The two values are the same object only if the provider is
  // scoped to return one.
  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  // The only provider here that feeds a field declared by LineManagementActivity itself.
  private final Provider<PersistenceManager> persistenceManagerProvider;

  public LineManagementActivity_MembersInjector(Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.simChangeHandlerProvider = simChangeHandlerProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  public static MembersInjector<LineManagementActivity> create(
      Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    return new LineManagementActivity_MembersInjector(defaultAppLockProvider, notificationManagerProvider, simChangeHandlerProvider, mNotificationManagerProvider, persistenceManagerProvider);
  }

  @Override
  public void injectMembers(LineManagementActivity instance) {
    // Inherited fields are written first, in the same order as the other activity injectors, and
    // persistenceManager last.
    BaseActivity_MembersInjector.injectDefaultAppLock(instance, defaultAppLockProvider.get());
    BaseActivity_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    BaseActivity_MembersInjector.injectSimChangeHandler(instance, simChangeHandlerProvider.get());
    // get runs again for DigitsNotificationManager instead of reusing the instance from the line
    // above.
    BaseLineActivity_MembersInjector.injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectPersistenceManager(instance, persistenceManagerProvider.get());
  }

  // The static setter can set persistenceManager alone for callers that already hold a
  // PersistenceManager.
  public static void injectPersistenceManager(LineManagementActivity instance,
      PersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }
}
