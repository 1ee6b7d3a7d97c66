/*
 * Builds MigrationViewModel objects from three providers: the persistence manager, the login
 * implementation and the registration interactor. get() takes one value from each provider and
 * passes them to newInstance, which calls the view model constructor in the same argument order.
 * create only wraps the providers so view models can be requested on demand.
 */
package com.norlerel.digits.digits3x.migration;

import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor;
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MigrationViewModel_Factory implements Factory<MigrationViewModel> {
  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<EUISDKLoginImpl> mEUISdkLoginProvider;

  private final Provider<RegistrationInteractor> registrationInteractorProvider;

  public MigrationViewModel_Factory(Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<EUISDKLoginImpl> mEUISdkLoginProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider) {
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    this.mEUISdkLoginProvider = mEUISdkLoginProvider;
    this.registrationInteractorProvider = registrationInteractorProvider;
  }

  @Override
  public MigrationViewModel get() {
    // Every get() call builds a new MigrationViewModel and asks each provider again. Whether
    // dependencies are shared depends on how the providers themselves are scoped.
    return newInstance(mPersistenceManagerProvider.get(), mEUISdkLoginProvider.get(), registrationInteractorProvider.get());
  }

  public static MigrationViewModel_Factory create(
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<EUISDKLoginImpl> mEUISdkLoginProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider) {
    return new MigrationViewModel_Factory(mPersistenceManagerProvider, mEUISdkLoginProvider, registrationInteractorProvider);
  }

  /**
   * Static, so code that already holds the three dependencies can build a view model without any
   * provider.
   */
  public static MigrationViewModel newInstance(PersistenceManager mPersistenceManager,
      EUISDKLoginImpl mEUISdkLogin, RegistrationInteractor registrationInteractor) {
    return new MigrationViewModel(mPersistenceManager, mEUISdkLogin, registrationInteractor);
  }
}
