/*
 * Fills the dependency fields of an AddPeopleContactPickerActivity from six providers kept since
 * construction. injectMembers asks each provider for one value and routes it. The first three
 * values go through BaseActivity's static helpers, the fourth through BaseLineActivity's, and the
 * last two through this class's own static setters, which write the activity's fields directly.
 * Those setters can also be called alone to set a single field without any provider.
 */
package com.norlerel.digits.digits3x.ui.calling;

import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.digits3x.system.SIMChangeHandler;
import com.norlerel.digits.digits3x.ui.base.BaseActivity_MembersInjector;
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity_MembersInjector;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddPeopleContactPickerActivity_MembersInjector implements MembersInjector<AddPeopleContactPickerActivity> {
  // Providers are stored as given and only asked for values inside injectMembers, so building the
  // injector resolves no dependency.
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<SIMChangeHandler> simChangeHandlerProvider;

  // A second DigitsNotificationManager provider, separate from notificationManagerProvider because
  // it fills the field that BaseLineActivity's helper sets.
  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  public AddPeopleContactPickerActivity_MembersInjector(
      Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.simChangeHandlerProvider = simChangeHandlerProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
  }

  // Same as calling the constructor. Two parameters share the DigitsNotificationManager type, so
  // swapping them still compiles but fills the fields the other way round.
  public static MembersInjector<AddPeopleContactPickerActivity> create(
      Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    return new AddPeopleContactPickerActivity_MembersInjector(defaultAppLockProvider, notificationManagerProvider, simChangeHandlerProvider, mNotificationManagerProvider, permissionUtilsProvider, messagesRepositoryProvider);
  }

  @Override
  public void injectMembers(AddPeopleContactPickerActivity instance) {
    // Base-class fields are set before the activity's own. Each injection calls get() once per
    // provider, so injecting the same instance twice asks every provider again.
    BaseActivity_MembersInjector.injectDefaultAppLock(instance, defaultAppLockProvider.get());
    BaseActivity_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    BaseActivity_MembersInjector.injectSimChangeHandler(instance, simChangeHandlerProvider.get());
    BaseLineActivity_MembersInjector.injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectMessagesRepository(instance, messagesRepositoryProvider.get());
  }

  public static void injectPermissionUtils(AddPeopleContactPickerActivity instance,
      PermissionUtils permissionUtils) {
    // A plain field write with no null check, so a null from the provider lands in the field.
    // Because this class writes it directly, the field cannot be private.
    instance.permissionUtils = permissionUtils;
  }

  public static void injectMessagesRepository(AddPeopleContactPickerActivity instance,
      MessagesRepository messagesRepository) {
    instance.messagesRepository = messagesRepository;
  }
}
