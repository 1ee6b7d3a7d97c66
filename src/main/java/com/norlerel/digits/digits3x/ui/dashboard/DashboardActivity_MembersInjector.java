/*
 * Fills the injectable fields of a DashboardActivity that already exists, acting as Dagger's
 * MembersInjector for that class. The injector keeps seventeen providers, and injectMembers calls
 * each one once and writes the result into the activity. The first four results go into fields
 * declared by BaseActivity and BaseLineActivity, through those classes' own static injector
 * methods. The remaining thirteen go into DashboardActivity's own fields through the static inject
 * methods here. Every call assigns all seventeen fields again and overwrites earlier values, and
 * the constructor and create() must receive the providers in the same order.
 */
package com.norlerel.digits.digits3x.ui.dashboard;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.migration.MigrationManager;
import com.norlerel.digits.digits3x.fcm.FcmClient;
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.system.ContactsObserver;
import com.norlerel.digits.digits3x.system.SIMChangeHandler;
import com.norlerel.digits.digits3x.system.VersionChecker;
import com.norlerel.digits.digits3x.ui.base.BaseActivity_MembersInjector;
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity_MembersInjector;
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Implements MembersInjector because the platform creates an activity, not Dagger, so its
 * dependencies arrive by field assignment instead of through a constructor.
 */
public final class DashboardActivity_MembersInjector implements MembersInjector<DashboardActivity> {
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  /**
   * Feeds the notificationManager field declared on BaseActivity.
   */
  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<SIMChangeHandler> simChangeHandlerProvider;

  /**
   * Has the same type as notificationManagerProvider but is a separate provider, and it feeds
   * BaseLineActivity's mNotificationManager. Each provider is fetched with its own get(), so
   * whether both fields hold one object depends on how the binding is scoped.
   */
  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  private final Provider<ContactsObserver> contactsObserverProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<VersionChecker> versionCheckerProvider;

  private final Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider;

  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<LinesRepository> linesRepoProvider;

  private final Provider<FcmClient> mFcmClientProvider;

  private final Provider<EUISDKLoginImpl> euisdkLoginImplProvider;

  private final Provider<MigrationManager> migrationManagerProvider;

  /**
   * Supplies the CoroutineDispatcher that ends up in the activity's ioDispatcher field.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Keeps the providers unresolved, so nothing is fetched until injectMembers runs. Arguments are
   * matched by position: the second and fourth parameters share the type
   * DigitsNotificationManager, so swapping them would still compile but would send each base-class
   * field the other's provider.
   */
  public DashboardActivity_MembersInjector(Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<ContactsObserver> contactsObserverProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<VersionChecker> versionCheckerProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<LinesRepository> linesRepoProvider, Provider<FcmClient> mFcmClientProvider,
      Provider<EUISDKLoginImpl> euisdkLoginImplProvider,
      Provider<MigrationManager> migrationManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.simChangeHandlerProvider = simChangeHandlerProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.contactsObserverProvider = contactsObserverProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.versionCheckerProvider = versionCheckerProvider;
    this.regUiEventHandlerProvider = regUiEventHandlerProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.linesRepoProvider = linesRepoProvider;
    this.mFcmClientProvider = mFcmClientProvider;
    this.euisdkLoginImplProvider = euisdkLoginImplProvider;
    this.migrationManagerProvider = migrationManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  /**
   * Dagger's entry point. It passes the seventeen providers to the constructor unchanged and in
   * the same order.
   */
  public static MembersInjector<DashboardActivity> create(
      Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<ContactsObserver> contactsObserverProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<VersionChecker> versionCheckerProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<LinesRepository> linesRepoProvider, Provider<FcmClient> mFcmClientProvider,
      Provider<EUISDKLoginImpl> euisdkLoginImplProvider,
      Provider<MigrationManager> migrationManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new DashboardActivity_MembersInjector(defaultAppLockProvider, notificationManagerProvider, simChangeHandlerProvider, mNotificationManagerProvider, permissionUtilsProvider, badgeCountManagerProvider, contactsObserverProvider, connectivityUtilsProvider, versionCheckerProvider, regUiEventHandlerProvider, deviceConfigProvider, persistenceManagerProvider, linesRepoProvider, mFcmClientProvider, euisdkLoginImplProvider, migrationManagerProvider, ioDispatcherProvider);
  }

  @Override
  public void injectMembers(DashboardActivity instance) {
    // Base-class fields come first: BaseActivity's three, then BaseLineActivity's one, and only
    // then DashboardActivity's own.
    BaseActivity_MembersInjector.injectDefaultAppLock(instance, defaultAppLockProvider.get());
    BaseActivity_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    BaseActivity_MembersInjector.injectSimChangeHandler(instance, simChangeHandlerProvider.get());
    // Uses mNotificationManagerProvider, not the notificationManagerProvider from two lines above;
    // the two get() calls are independent.
    BaseLineActivity_MembersInjector.injectMNotificationManager(instance, mNotificationManagerProvider.get());
    // From here on, each value lands in a field declared on DashboardActivity, through this
    // class's own static setters.
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectBadgeCountManager(instance, badgeCountManagerProvider.get());
    injectContactsObserver(instance, contactsObserverProvider.get());
    injectConnectivityUtils(instance, connectivityUtilsProvider.get());
    injectVersionChecker(instance, versionCheckerProvider.get());
    injectRegUiEventHandler(instance, regUiEventHandlerProvider.get());
    injectDeviceConfig(instance, deviceConfigProvider.get());
    injectPersistenceManager(instance, persistenceManagerProvider.get());
    injectLinesRepo(instance, linesRepoProvider.get());
    injectMFcmClient(instance, mFcmClientProvider.get());
    injectEuisdkLoginImpl(instance, euisdkLoginImplProvider.get());
    injectMigrationManager(instance, migrationManagerProvider.get());
    // If any earlier provider throws, the fields not yet reached keep their previous values, and
    // assignments already made stay in place.
    injectIoDispatcher(instance, ioDispatcherProvider.get());
  }

  /**
   * Public and static, so a caller can set this one field without an injector instance, the same
   * way this class calls BaseActivity_MembersInjector. Because the write is direct, the field
   * cannot be private.
   */
  public static void injectPermissionUtils(DashboardActivity instance,
      PermissionUtils permissionUtils) {
    instance.permissionUtils = permissionUtils;
  }

  /**
   * A plain assignment with no null check: a null argument is stored as it is.
   */
  public static void injectBadgeCountManager(DashboardActivity instance,
      BadgeCountManager badgeCountManager) {
    instance.badgeCountManager = badgeCountManager;
  }

  /**
   * Replaces whatever ContactsObserver reference the activity already held.
   */
  public static void injectContactsObserver(DashboardActivity instance,
      ContactsObserver contactsObserver) {
    instance.contactsObserver = contactsObserver;
  }

  public static void injectConnectivityUtils(DashboardActivity instance,
      ConnectivityUtils connectivityUtils) {
    instance.connectivityUtils = connectivityUtils;
  }

  /**
   * injectMembers calls this with versionCheckerProvider.get(), the ninth provider.
   */
  public static void injectVersionChecker(DashboardActivity instance,
      VersionChecker versionChecker) {
    instance.versionChecker = versionChecker;
  }

  public static void injectRegUiEventHandler(DashboardActivity instance,
      RegistrationUiEventsHandler regUiEventHandler) {
    instance.regUiEventHandler = regUiEventHandler;
  }

  /**
   * The field is named deviceConfig but holds a DeviceConfigRepository, which comes from
   * deviceConfigProvider.
   */
  public static void injectDeviceConfig(DashboardActivity instance,
      DeviceConfigRepository deviceConfig) {
    instance.deviceConfig = deviceConfig;
  }

  public static void injectPersistenceManager(DashboardActivity instance,
      PersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }

  public static void injectLinesRepo(DashboardActivity instance, LinesRepository linesRepo) {
    instance.linesRepo = linesRepo;
  }

  /**
   * injectMembers feeds this from mFcmClientProvider, the fourteenth provider.
   */
  public static void injectMFcmClient(DashboardActivity instance, FcmClient mFcmClient) {
    instance.mFcmClient = mFcmClient;
  }

  public static void injectEuisdkLoginImpl(DashboardActivity instance,
      EUISDKLoginImpl euisdkLoginImpl) {
    instance.euisdkLoginImpl = euisdkLoginImpl;
  }

  public static void injectMigrationManager(DashboardActivity instance,
      MigrationManager migrationManager) {
    instance.migrationManager = migrationManager;
  }

  /**
   * Only stores the dispatcher; nothing here starts work on it.
   */
  public static void injectIoDispatcher(DashboardActivity instance,
      CoroutineDispatcher ioDispatcher) {
    instance.ioDispatcher = ioDispatcher;
  }
}
