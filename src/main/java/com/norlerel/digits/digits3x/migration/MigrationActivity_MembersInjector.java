/*
 * Fills the fields of an existing MigrationActivity from nine Providers. injectMembers first sets
 * the fields inherited from the base activity classes through their own static injectors. It then
 * sets the banner-level notification manager, and last the five fields MigrationActivity declares
 * itself. Each provider's get() is called once per injectMembers call. Each static inject method
 * sets a single field and can be called separately.
 */
package com.norlerel.digits.digits3x.migration;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl;
import com.norlerel.digits.digits3x.system.SIMChangeHandler;
import com.norlerel.digits.digits3x.ui.base.BannerActivity_MembersInjector;
import com.norlerel.digits.digits3x.ui.base.BaseActivity_MembersInjector;
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrationActivity_MembersInjector implements MembersInjector<MigrationActivity> {
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  /**
   * This feeds BaseActivity's injector, while mNotificationManagerProvider feeds BannerActivity's.
   * Whether the two hand out the same object depends on their bindings.
   */
  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<SIMChangeHandler> simChangeHandlerProvider;

  /**
   * Same type as notificationManagerProvider, but kept separate because it goes to the
   * banner-level setter.
   */
  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<EUISDKLoginImpl> mEUISdkLoginProvider;

  private final Provider<DeviceConfigRepository> deviceConfigRepoProvider;

  private final Provider<ContactsSDK> contactsSDKProvider;

  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider;

  public MigrationActivity_MembersInjector(Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<EUISDKLoginImpl> mEUISdkLoginProvider,
      Provider<DeviceConfigRepository> deviceConfigRepoProvider,
      Provider<ContactsSDK> contactsSDKProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider) {
    // Every provider is only stored here; none is resolved until injectMembers runs.
    this.defaultAppLockProvider = defaultAppLockProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.simChangeHandlerProvider = simChangeHandlerProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.mEUISdkLoginProvider = mEUISdkLoginProvider;
    this.deviceConfigRepoProvider = deviceConfigRepoProvider;
    this.contactsSDKProvider = contactsSDKProvider;
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    this.regUiEventHandlerProvider = regUiEventHandlerProvider;
  }

  /**
   * Returns the interface type, so a holder of the result sees only injectMembers. The static
   * setters are still reachable through the class itself.
   */
  public static MembersInjector<MigrationActivity> create(
      Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<EUISDKLoginImpl> mEUISdkLoginProvider,
      Provider<DeviceConfigRepository> deviceConfigRepoProvider,
      Provider<ContactsSDK> contactsSDKProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider) {
    return new MigrationActivity_MembersInjector(defaultAppLockProvider, notificationManagerProvider, simChangeHandlerProvider, mNotificationManagerProvider, mEUISdkLoginProvider, deviceConfigRepoProvider, contactsSDKProvider, mPersistenceManagerProvider, regUiEventHandlerProvider);
  }

  @Override
  public void injectMembers(MigrationActivity instance) {
    // Superclass fields are set first, then the banner field, then this activity's own five
    // fields. Adding a dependency means adding both a provider here and a matching line in this
    // sequence.
    BaseActivity_MembersInjector.injectDefaultAppLock(instance, defaultAppLockProvider.get());
    BaseActivity_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    BaseActivity_MembersInjector.injectSimChangeHandler(instance, simChangeHandlerProvider.get());
    BannerActivity_MembersInjector.injectMNotificationManager(instance, mNotificationManagerProvider.get());
    // Each provider is resolved at injection time, so the activity gets whatever the binding
    // yields at that moment.
    injectMEUISdkLogin(instance, mEUISdkLoginProvider.get());
    injectDeviceConfigRepo(instance, deviceConfigRepoProvider.get());
    injectContactsSDK(instance, contactsSDKProvider.get());
    injectMPersistenceManager(instance, mPersistenceManagerProvider.get());
    injectRegUiEventHandler(instance, regUiEventHandlerProvider.get());
  }

  /**
   * A direct field write, so mEUISdkLogin must not be private in MigrationActivity, and this class
   * must stay in the same package.
   */
  public static void injectMEUISdkLogin(MigrationActivity instance, EUISDKLoginImpl mEUISdkLogin) {
    instance.mEUISdkLogin = mEUISdkLogin;
  }

  /**
   * Like the other setters, this does no null check and overwrites any earlier value. Calling
   * injectMembers twice replaces every field with new provider results.
   */
  public static void injectDeviceConfigRepo(MigrationActivity instance,
      DeviceConfigRepository deviceConfigRepo) {
    instance.deviceConfigRepo = deviceConfigRepo;
  }

  /**
   * Sets the contacts dependency without touching any other field.
   */
  public static void injectContactsSDK(MigrationActivity instance, ContactsSDK contactsSDK) {
    instance.contactsSDK = contactsSDK;
  }

  /**
   * Receives its own PersistenceManager provider; nothing ties it to other classes' persistence
   * bindings.
   */
  public static void injectMPersistenceManager(MigrationActivity instance,
      PersistenceManager mPersistenceManager) {
    instance.mPersistenceManager = mPersistenceManager;
  }

  /**
   * The last setter in the sequence. After it returns, all nine fields of the activity are set.
   */
  public static void injectRegUiEventHandler(MigrationActivity instance,
      RegistrationUiEventsHandler regUiEventHandler) {
    instance.regUiEventHandler = regUiEventHandler;
  }
}
