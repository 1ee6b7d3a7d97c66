/*
 * Builds RegistrationUiEventsHandler objects in two steps: newInstance passes eight provider
 * values to the constructor, and then the members injector sets defaultAppLock on the new object.
 * Because the field is set only after construction, the handler's constructor sees defaultAppLock
 * as null and must not use it. The nine providers are stored by the constructor or by create and
 * are resolved only when get runs, so each get returns a newly built handler.
 */
package com.norlerel.digits.digits3x.ui.lineActivation;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository;
import com.norlerel.digits.digits3x.domain.dmssdk.DMSSDKManager;
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor;
import com.norlerel.digits.digits3x.util.DefaultAppLock;
import com.norlerel.digits.digits3x.util.DigitsNotificationManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RegistrationUiEventsHandler_Factory implements Factory<RegistrationUiEventsHandler> {
  // notificationManagerProvider and mNotificationManagerProvider have the same type and map to two
  // constructor parameters; each is asked separately, so they yield the same object only when the
  // DigitsNotificationManager binding is scoped.
  private final Provider<DigitsNotificationManager> notificationManagerProvider;

  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<RegistrationInteractor> registrationInteractorProvider;

  private final Provider<DMSSDKManager> dmsSdkManagerProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<DigitsNotificationManager> mNotificationManagerProvider;

  private final Provider<ContactsSDK> contactsSDKProvider;

  private final Provider<UserProfileRepository> userProfProvider;

  // Not passed to the constructor; get uses it afterwards for field injection.
  private final Provider<DefaultAppLock> defaultAppLockProvider;

  public RegistrationUiEventsHandler_Factory(
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<DMSSDKManager> dmsSdkManagerProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<ContactsSDK> contactsSDKProvider,
      Provider<UserProfileRepository> userProfProvider,
      Provider<DefaultAppLock> defaultAppLockProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    this.registrationInteractorProvider = registrationInteractorProvider;
    this.dmsSdkManagerProvider = dmsSdkManagerProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.contactsSDKProvider = contactsSDKProvider;
    this.userProfProvider = userProfProvider;
    this.defaultAppLockProvider = defaultAppLockProvider;
  }

  // Provider calls run left to right in argument order, and a provider that throws aborts the
  // build; if only defaultAppLockProvider throws, the handler has already been constructed but is
  // never returned.
  @Override
  public RegistrationUiEventsHandler get() {
    RegistrationUiEventsHandler instance = newInstance(notificationManagerProvider.get(), mPersistenceManagerProvider.get(), registrationInteractorProvider.get(), dmsSdkManagerProvider.get(), linesRepositoryProvider.get(), mNotificationManagerProvider.get(), contactsSDKProvider.get(), userProfProvider.get());
    RegistrationUiEventsHandler_MembersInjector.injectDefaultAppLock(instance, defaultAppLockProvider.get());
    return instance;
  }

  // Stores the providers without resolving them; the two DigitsNotificationManager providers share
  // a type, so swapping them would still compile and only their position in the call keeps them
  // apart.
  public static RegistrationUiEventsHandler_Factory create(
      Provider<DigitsNotificationManager> notificationManagerProvider,
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<RegistrationInteractor> registrationInteractorProvider,
      Provider<DMSSDKManager> dmsSdkManagerProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<DigitsNotificationManager> mNotificationManagerProvider,
      Provider<ContactsSDK> contactsSDKProvider, Provider<UserProfileRepository> userProfProvider,
      Provider<DefaultAppLock> defaultAppLockProvider) {
    return new RegistrationUiEventsHandler_Factory(notificationManagerProvider, mPersistenceManagerProvider, registrationInteractorProvider, dmsSdkManagerProvider, linesRepositoryProvider, mNotificationManagerProvider, contactsSDKProvider, userProfProvider, defaultAppLockProvider);
  }

  // Constructs the handler without defaultAppLock, so callers that use this directly must set that
  // field themselves, for example through
  // RegistrationUiEventsHandler_MembersInjector.injectDefaultAppLock.
  public static RegistrationUiEventsHandler newInstance(
      DigitsNotificationManager notificationManager, PersistenceManager mPersistenceManager,
      RegistrationInteractor registrationInteractor, DMSSDKManager dmsSdkManager,
      LinesRepository linesRepository, DigitsNotificationManager mNotificationManager,
      ContactsSDK contactsSDKProvider, UserProfileRepository userProf) {
    return new RegistrationUiEventsHandler(notificationManager, mPersistenceManager, registrationInteractor, dmsSdkManager, linesRepository, mNotificationManager, contactsSDKProvider, userProf);
  }
}
