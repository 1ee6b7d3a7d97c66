/*
 * Fills an existing MigrationCallActivity from six Providers. injectMembers sets the three
 * BaseActivity fields through that class's static injector and the notification manager through
 * BannerActivity's. It then sets the activity's own device-config repository and call notifier.
 * Each provider is resolved once per injectMembers call. The two public static setters each assign
 * a single field and need no providers.
 */
package com.norlerel.digits.digits3x.migration;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.digits3x.system.CallNotifier;
import com.norlerel.digits.digits3x.system.SIMChangeHandler;
import com.norlerel.digits.digits3x.ui.base.BannerActivity_MembersInjector;
import com.norlerel.digits.digits3x.ui.base.BaseActivity_MembersInjector;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrationCallActivity_MembersInjector implements MembersInjector<MigrationCallActivity> {
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<SIMChangeHandler> simChangeHandlerProvider;

  /**
   * Same type as notificationManagerProvider, but it feeds BannerActivity's field rather than
   * BaseActivity's. Whether both yield one object depends on their bindings.
   */
  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<DeviceConfigRepository> deviceConfigRepoProvider;

  /**
   * Supplies the CallNotifier stored in the activity's notifier field.
   */
  private final Provider<CallNotifier> notifierProvider;

  public MigrationCallActivity_MembersInjector(Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<DeviceConfigRepository> deviceConfigRepoProvider,
      Provider<CallNotifier> notifierProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.simChangeHandlerProvider = simChangeHandlerProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.deviceConfigRepoProvider = deviceConfigRepoProvider;
    this.notifierProvider = notifierProvider;
  }

  public static MembersInjector<MigrationCallActivity> create(
      Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<DeviceConfigRepository> deviceConfigRepoProvider,
      Provider<CallNotifier> notifierProvider) {
    // Only wraps the providers; nothing is resolved until injectMembers is called.
    return new MigrationCallActivity_MembersInjector(defaultAppLockProvider, notificationManagerProvider, simChangeHandlerProvider, mNotificationManagerProvider, deviceConfigRepoProvider, notifierProvider);
  }

  @Override
  public void injectMembers(MigrationCallActivity instance) {
    // Inherited fields come first, then the activity's own. A new dependency needs both a provider
    // and a line in this sequence.
    BaseActivity_MembersInjector.injectDefaultAppLock(instance, defaultAppLockProvider.get());
    BaseActivity_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    BaseActivity_MembersInjector.injectSimChangeHandler(instance, simChangeHandlerProvider.get());
    BannerActivity_MembersInjector.injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectDeviceConfigRepo(instance, deviceConfigRepoProvider.get());
    // If injection runs again, this resolves a new notifier from the provider and replaces the old
    // one.
    injectNotifier(instance, notifierProvider.get());
  }

  public static void injectDeviceConfigRepo(MigrationCallActivity instance,
      DeviceConfigRepository deviceConfigRepo) {
    // A direct field write, so the field must not be private, and this class must share
    // MigrationCallActivity's package.
    instance.deviceConfigRepo = deviceConfigRepo;
  }

  public static void injectNotifier(MigrationCallActivity instance, CallNotifier notifier) {
    // No null check; whatever is passed in, null included, is stored as is.
    instance.notifier = notifier;
  }
}
