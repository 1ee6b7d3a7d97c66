/*
 * Fills a BannerActivity's injected fields from four providers fixed at construction.
 * injectMembers first sets the three fields inherited from BaseActivity, using that class's static
 * setters, and then sets the activity's own mNotificationManager, so inherited fields are always
 * set before the subclass field. The two notification manager fields come from separate providers,
 * so whether they hold the same object depends on how those providers are bound.
 */
package com.norlerel.digits.digits3x.ui.base;

import com.norlerel.digits.digits3x.system.SIMChangeHandler;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BannerActivity_MembersInjector implements MembersInjector<BannerActivity> {
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<SIMChangeHandler> simChangeHandlerProvider;

  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  public BannerActivity_MembersInjector(Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.simChangeHandlerProvider = simChangeHandlerProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
  }

  public static MembersInjector<BannerActivity> create(
      Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider) {
    return new BannerActivity_MembersInjector(defaultAppLockProvider, notificationManagerProvider, simChangeHandlerProvider, mNotificationManagerProvider);
  }

  @Override
  public void injectMembers(BannerActivity instance) {
    // Each provider's get() runs once per injection; whether it returns a fresh object or a shared
    // one is decided by the binding behind it, not here.
    BaseActivity_MembersInjector.injectDefaultAppLock(instance, defaultAppLockProvider.get());
    BaseActivity_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    BaseActivity_MembersInjector.injectSimChangeHandler(instance, simChangeHandlerProvider.get());
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
  }

  /**
   * Direct field write with no null check, so whatever the provider yields is stored as is; the
   * field must be visible within this package for the assignment to compile.
   */
  public static void injectMNotificationManager(BannerActivity instance,
      DigitsNotificationManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }
}
