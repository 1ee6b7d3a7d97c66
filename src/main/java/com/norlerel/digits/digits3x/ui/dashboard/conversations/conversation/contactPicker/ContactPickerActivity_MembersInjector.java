/*
 * Fills a ContactPickerActivity's fields from six Dagger providers. injectMembers first sets three
 * fields through BaseActivity_MembersInjector and one through BaseLineActivity_MembersInjector,
 * then sets this class's own permissionUtils and messagesRepository fields. As a result, the
 * base-class setters always run before the subclass ones. Each provider's get runs once per
 * injection, in that order.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker;

import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.digits3x.system.SIMChangeHandler;
import com.norlerel.digits.digits3x.ui.base.BaseActivity_MembersInjector;
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity_MembersInjector;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactPickerActivity_MembersInjector implements MembersInjector<ContactPickerActivity> {
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  /**
   * Two providers share the DigitsNotificationManager type. This one feeds
   * BaseActivity_MembersInjector.injectNotificationManager, and mNotificationManagerProvider feeds
   * BaseLineActivity_MembersInjector.injectMNotificationManager. They are separate Provider
   * objects, so the two fields hold the same manager only if the binding's scope makes them do so.
   */
  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<SIMChangeHandler> simChangeHandlerProvider;

  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  /**
   * The second and fourth parameters here and in create have the same type,
   * Provider<DigitsNotificationManager>. Swapping them still compiles but sends each value to the
   * other field.
   */
  public ContactPickerActivity_MembersInjector(Provider<DefaultAppLock> defaultAppLockProvider,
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

  public static MembersInjector<ContactPickerActivity> create(
      Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    return new ContactPickerActivity_MembersInjector(defaultAppLockProvider, notificationManagerProvider, simChangeHandlerProvider, mNotificationManagerProvider, permissionUtilsProvider, messagesRepositoryProvider);
  }

  @Override
  public void injectMembers(ContactPickerActivity instance) {
    // Base-class setters are reused rather than duplicated, so any field added to BaseActivity's
    // injector must also be set here.
    BaseActivity_MembersInjector.injectDefaultAppLock(instance, defaultAppLockProvider.get());
    BaseActivity_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    BaseActivity_MembersInjector.injectSimChangeHandler(instance, simChangeHandlerProvider.get());
    BaseLineActivity_MembersInjector.injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectMessagesRepository(instance, messagesRepositoryProvider.get());
  }

  /**
   * Static so that other injectors can reuse it, as this class reuses the base setters. It writes
   * the field directly and stores a null as it is.
   */
  public static void injectPermissionUtils(ContactPickerActivity instance,
      PermissionUtils permissionUtils) {
    instance.permissionUtils = permissionUtils;
  }

  public static void injectMessagesRepository(ContactPickerActivity instance,
      MessagesRepository messagesRepository) {
    instance.messagesRepository = messagesRepository;
  }
}
