/*
 * Builds LoginFragment instances for Dagger. get() creates a fragment through the no-argument
 * constructor, then fills its three dependencies by handing each provider's value to the static
 * setters in LoginFragment_MembersInjector. The three providers are stored once at construction
 * and read on every get() call, so each call yields a new fragment with freshly requested
 * dependencies.
 */
package com.norlerel.digits.digits3x.ui.login;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginFragment_Factory implements Factory<LoginFragment> {
  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider;

  public LoginFragment_Factory(Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider) {
    this.deviceConfigProvider = deviceConfigProvider;
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    this.regUiEventHandlerProvider = regUiEventHandlerProvider;
  }

  @Override
  public LoginFragment get() {
    // Construction comes first because the dependencies are written into fields of the finished
    // object rather than passed to the constructor. The setter calls below also fix the order in
    // which the providers are queried.
    LoginFragment instance = newInstance();
    LoginFragment_MembersInjector.injectDeviceConfig(instance, deviceConfigProvider.get());
    LoginFragment_MembersInjector.injectMPersistenceManager(instance, mPersistenceManagerProvider.get());
    LoginFragment_MembersInjector.injectRegUiEventHandler(instance, regUiEventHandlerProvider.get());
    return instance;
  }

  public static LoginFragment_Factory create(Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<RegistrationUiEventsHandler> regUiEventHandlerProvider) {
    return new LoginFragment_Factory(deviceConfigProvider, mPersistenceManagerProvider, regUiEventHandlerProvider);
  }

  public static LoginFragment newInstance() {
    return new LoginFragment();
  }
}
