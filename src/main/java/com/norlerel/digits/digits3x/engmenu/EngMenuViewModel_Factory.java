/*
 * Supplies EngMenuViewModel to Dagger. Each get call reads all five stored providers once and
 * passes their values in constructor order through newInstance, with no field injection afterward.
 * The constructor and create only store the providers. EngMenuViewModel_HiltModules then binds the
 * resulting object into a ViewModel map keyed by the class name.
 */
package com.norlerel.digits.digits3x.engmenu;

import android.content.Context;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor;
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EngMenuViewModel_Factory implements Factory<EngMenuViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<RegistrationInteractor> registrationInteractorProvider;

  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  private final Provider<EUISDKLoginImpl> mEUISdkLoginProvider;

  public EngMenuViewModel_Factory(Provider<Context> contextProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<EUISDKLoginImpl> mEUISdkLoginProvider) {
    this.contextProvider = contextProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.registrationInteractorProvider = registrationInteractorProvider;
    this.deviceConfigProvider = deviceConfigProvider;
    this.mEUISdkLoginProvider = mEUISdkLoginProvider;
  }

  @Override
  public EngMenuViewModel get() {
    // newInstance always calls the constructor, so every get returns a new view model even when
    // the providers hand back shared objects.
    return newInstance(contextProvider.get(), persistenceManagerProvider.get(), registrationInteractorProvider.get(), deviceConfigProvider.get(), mEUISdkLoginProvider.get());
  }

  public static EngMenuViewModel_Factory create(Provider<Context> contextProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider,
      Provider<EUISDKLoginImpl> mEUISdkLoginProvider) {
    return new EngMenuViewModel_Factory(contextProvider, persistenceManagerProvider, registrationInteractorProvider, deviceConfigProvider, mEUISdkLoginProvider);
  }

  /**
   * The parameter order here, context first and login implementation last, must match the view
   * model's constructor.
   */
  public static EngMenuViewModel newInstance(Context context,
      PersistenceManager persistenceManager, RegistrationInteractor registrationInteractor,
      DeviceConfigRepository deviceConfig, EUISDKLoginImpl mEUISdkLogin) {
    return new EngMenuViewModel(context, persistenceManager, registrationInteractor, deviceConfig, mEUISdkLogin);
  }
}
