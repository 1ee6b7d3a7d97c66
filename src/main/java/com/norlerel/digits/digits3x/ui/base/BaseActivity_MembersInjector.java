/*
 * Sets the three fields BaseActivity exposes for injection: app lock, notification manager and SIM
 * change handler. The providers are stored once at construction, and injectMembers takes one value
 * from each, in that order, passing it to the matching static setter. The BannerActivity and
 * BaseLineActivity injectors call these static setters too, so renaming or retyping any of these
 * fields means changing those classes as well.
 */
package com.norlerel.digits.digits3x.ui.base;

import com.norlerel.digits.digits3x.system.SIMChangeHandler;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<SIMChangeHandler> simChangeHandlerProvider;

  public BaseActivity_MembersInjector(Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.simChangeHandlerProvider = simChangeHandlerProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider) {
    return new BaseActivity_MembersInjector(defaultAppLockProvider, notificationManagerProvider, simChangeHandlerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // The order of the three calls only matters if a provider has side effects; each write is
    // independent of the others.
    injectDefaultAppLock(instance, defaultAppLockProvider.get());
    injectNotificationManager(instance, notificationManagerProvider.get());
    injectSimChangeHandler(instance, simChangeHandlerProvider.get());
  }

  /**
   * Plain assignment with no null check; a null from the provider is stored unchanged.
   */
  public static void injectDefaultAppLock(BaseActivity instance, DefaultAppLock defaultAppLock) {
    instance.defaultAppLock = defaultAppLock;
  }

  public static void injectNotificationManager(BaseActivity instance,
      DigitsNotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  public static void injectSimChangeHandler(BaseActivity instance,
      SIMChangeHandler simChangeHandler) {
    instance.simChangeHandler = simChangeHandler;
  }
}
