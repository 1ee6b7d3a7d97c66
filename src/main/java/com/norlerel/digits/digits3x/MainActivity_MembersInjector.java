/*
 * Dagger members injector that fills MainActivity's injected fields from seven providers held
 * since construction. create is the factory entry point, and no provider is called until
 * injectMembers runs. injectMembers asks each provider for a value in turn and stores it: first
 * the three fields declared for the base activity, through BaseActivity_MembersInjector, then
 * MainActivity's own four, through the static methods below. Those methods write the fields
 * directly, so the target fields cannot be private, and other generated code can call them to set
 * a single field.
 */
package com.norlerel.digits.digits3x;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor;
import com.norlerel.digits.digits3x.system.SIMChangeHandler;
import com.norlerel.digits.digits3x.ui.base.BaseActivity_MembersInjector;
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Providers are kept rather than their values so each injectMembers call fetches values at
   * injection time; whether get returns a shared or a new instance depends on each binding's
   * scope.
   */
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<SIMChangeHandler> simChangeHandlerProvider;

  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider;

  private final Provider<RegistrationInteractor> registrationInteractorProvider;

  public MainActivity_MembersInjector(Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider) {
    this.defaultAppLockProvider = defaultAppLockProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.simChangeHandlerProvider = simChangeHandlerProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    this.regUiEventHandlerProvider = regUiEventHandlerProvider;
    this.registrationInteractorProvider = registrationInteractorProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<DefaultAppLock> defaultAppLockProvider,
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<SIMChangeHandler> simChangeHandlerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider) {
    // Only builds the injector; nothing is fetched or assigned until injectMembers is called on an
    // instance.
    return new MainActivity_MembersInjector(defaultAppLockProvider, notificationManagerProvider, simChangeHandlerProvider, deviceConfigProvider, mPersistenceManagerProvider, regUiEventHandlerProvider, registrationInteractorProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Base-class fields are assigned before MainActivity's own; if any get call throws, the fields
    // assigned before it keep their new values and the rest are left untouched.
    BaseActivity_MembersInjector.injectDefaultAppLock(instance, defaultAppLockProvider.get());
    BaseActivity_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    BaseActivity_MembersInjector.injectSimChangeHandler(instance, simChangeHandlerProvider.get());
    injectDeviceConfig(instance, deviceConfigProvider.get());
    injectMPersistenceManager(instance, mPersistenceManagerProvider.get());
    injectRegUiEventHandler(instance, regUiEventHandlerProvider.get());
    injectRegistrationInteractor(instance, registrationInteractorProvider.get());
  }

  public static void injectDeviceConfig(MainActivity instance, DeviceConfigRepository deviceConfig) {
    // Plain assignment with no null check, so whatever the provider returned, null included, is
    // stored as is.
    instance.deviceConfig = deviceConfig;
  }

  public static void injectMPersistenceManager(MainActivity instance,
      PersistenceManager mPersistenceManager) {
    instance.mPersistenceManager = mPersistenceManager;
  }

  public static void injectRegUiEventHandler(MainActivity instance,
      RegistrationUiEventsHandler regUiEventHandler) {
    instance.regUiEventHandler = regUiEventHandler;
  }

  public static void injectRegistrationInteractor(MainActivity instance,
      RegistrationInteractor registrationInteractor) {
    // Last write of the pass; once it returns, all seven injected fields hold values from this
    // injection.
    instance.registrationInteractor = registrationInteractor;
  }
}
