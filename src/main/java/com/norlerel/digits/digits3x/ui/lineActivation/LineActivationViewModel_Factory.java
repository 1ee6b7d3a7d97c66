/*
 * Creates LineActivationViewModel instances from eight providers held for the factory's lifetime.
 * get pulls one value from each provider and passes them to newInstance, which calls the view
 * model constructor directly, so each get returns a new view model rather than a cached one.
 * create and the constructor only store the providers, and no dependency is resolved until get
 * runs.
 */
package com.norlerel.digits.digits3x.ui.lineActivation;

import android.app.Application;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository;
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor;
import com.norlerel.digits.digits3x.impl.EUISDKLoginImpl;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LineActivationViewModel_Factory implements Factory<LineActivationViewModel> {
  // The eight providers are stored in the same order as the view model constructor's parameters,
  // which is the order get and newInstance rely on.
  private final Provider<Application> applicationProvider;

  private final Provider<LinesRepository> lineRepoProvider;

  private final Provider<RegistrationInteractor> registrationInteractorProvider;

  private final Provider<EUISDKLoginImpl> mEUISdkLoginProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<UserProfileRepository> userProfProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  // Supplies the coroutine dispatcher handed to the view model as its last constructor argument.
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public LineActivationViewModel_Factory(Provider<Application> applicationProvider,
      Provider<LinesRepository> lineRepoProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<EUISDKLoginImpl> mEUISdkLoginProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<UserProfileRepository> userProfProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.lineRepoProvider = lineRepoProvider;
    this.registrationInteractorProvider = registrationInteractorProvider;
    this.mEUISdkLoginProvider = mEUISdkLoginProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.userProfProvider = userProfProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  // Every call resolves all eight dependencies again, so unscoped bindings give each view model
  // fresh repository or interactor objects; if any provider throws, no view model is built.
  @Override
  public LineActivationViewModel get() {
    return newInstance(applicationProvider.get(), lineRepoProvider.get(), registrationInteractorProvider.get(), mEUISdkLoginProvider.get(), persistenceManagerProvider.get(), userProfProvider.get(), badgeCountManagerProvider.get(), ioDispatcherProvider.get());
  }

  public static LineActivationViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<LinesRepository> lineRepoProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<EUISDKLoginImpl> mEUISdkLoginProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<UserProfileRepository> userProfProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new LineActivationViewModel_Factory(applicationProvider, lineRepoProvider, registrationInteractorProvider, mEUISdkLoginProvider, persistenceManagerProvider, userProfProvider, badgeCountManagerProvider, ioDispatcherProvider);
  }

  // Lets callers that already hold the dependencies build a view model without providers;
  // arguments pass through unchanged and in constructor order, so reordering the view model's
  // parameters requires matching changes here, in get and in create.
  public static LineActivationViewModel newInstance(Application application,
      LinesRepository lineRepo, RegistrationInteractor registrationInteractor,
      EUISDKLoginImpl mEUISdkLogin, PersistenceManager persistenceManager,
      UserProfileRepository userProf, BadgeCountManager badgeCountManager,
      CoroutineDispatcher ioDispatcher) {
    return new LineActivationViewModel(application, lineRepo, registrationInteractor, mEUISdkLogin, persistenceManager, userProf, badgeCountManager, ioDispatcher);
  }
}
