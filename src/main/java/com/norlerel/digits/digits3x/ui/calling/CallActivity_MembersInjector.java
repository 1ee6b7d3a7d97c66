/*
 * Fills the dependency fields of a CallActivity from six providers kept since construction.
 * injectMembers pulls one value per provider and routes each to the class that declares the field.
 * Three values go through BaseActivity's helpers and one through BannerActivity's. Permission
 * utilities and the persistence manager go through this class's own static setters. Those setters
 * write the fields directly and can be used alone without a provider.
 */
package com.norlerel.digits.digits3x.ui.calling;

import com.norlerel.digits.digits3x.system.SIMChangeHandler;
import com.norlerel.digits.digits3x.ui.base.BannerActivity_MembersInjector;
import com.norlerel.digits.digits3x.ui.base.BaseActivity_MembersInjector;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CallActivity_MembersInjector implements MembersInjector<CallActivity> {
  // Only stored here; none is asked for a value until injectMembers runs.
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<SIMChangeHandler> simChangeHandlerProvider;

  // Kept apart from notificationManagerProvider, although both hold DigitsNotificationManager,
  // because it fills the field that BannerActivity's helper sets.
  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  public CallActivity_MembersInjector(Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.simChangeHandlerProvider = simChangeHandlerProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  // Same as the constructor. The two DigitsNotificationManager arguments are only told apart by
  // position, so swapping them compiles but crosses the fields.
  public static MembersInjector<CallActivity> create(Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    return new CallActivity_MembersInjector(defaultAppLockProvider, notificationManagerProvider, simChangeHandlerProvider, mNotificationManagerProvider, permissionUtilsProvider, persistenceManagerProvider);
  }

  @Override
  public void injectMembers(CallActivity instance) {
    // Base-class fields are set first, then BannerActivity's, then CallActivity's own. Every call
    // repeats all six get() calls.
    BaseActivity_MembersInjector.injectDefaultAppLock(instance, defaultAppLockProvider.get());
    BaseActivity_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    BaseActivity_MembersInjector.injectSimChangeHandler(instance, simChangeHandlerProvider.get());
    BannerActivity_MembersInjector.injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectPersistenceManager(instance, persistenceManagerProvider.get());
  }

  public static void injectPermissionUtils(CallActivity instance, PermissionUtils permissionUtils) {
    instance.permissionUtils = permissionUtils;
  }

  public static void injectPersistenceManager(CallActivity instance,
      PersistenceManager persistenceManager) {
    // A direct write with no null check, so the field holds exactly what the provider gave. It
    // must be visible to this package.
    instance.persistenceManager = persistenceManager;
  }
}
