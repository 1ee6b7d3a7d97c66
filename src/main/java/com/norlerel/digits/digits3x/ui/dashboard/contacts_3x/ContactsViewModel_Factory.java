/*
 * Builds ContactsViewModel instances for Dagger from seven dependencies: the lines, messages and
 * call-log repositories, the Application, a ContactsSDK, an I/O coroutine dispatcher and an
 * application-wide coroutine scope. The factory holds providers, not values. Neither the
 * constructor nor create calls a provider. get resolves all seven in one call and hands them to
 * newInstance, which calls the view model constructor.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x;

import android.app.Application;

import com.norlerel.digits.coresdk.database.repository.CallLogRepository;
import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class ContactsViewModel_Factory implements Factory<ContactsViewModel> {
  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ContactsSDK> contactsSDKProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<CallLogRepository> callLogRepositoryProvider;

  /**
   * Supplies the CoroutineDispatcher passed to the view model as its ioDispatcher argument.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Supplies the CoroutineScope passed as applicationScope, kept separate from the I/O dispatcher
   * above.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  public ContactsViewModel_Factory(Provider<LinesRepository> linesRepositoryProvider,
      Provider<Application> applicationProvider, Provider<ContactsSDK> contactsSDKProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<CallLogRepository> callLogRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.applicationProvider = applicationProvider;
    this.contactsSDKProvider = contactsSDKProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.callLogRepositoryProvider = callLogRepositoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  /**
   * Each call asks every provider for a value and constructs a new ContactsViewModel. The seven
   * parameter types are all different, so passing the values in the wrong order would fail at
   * compile time rather than at run time.
   */
  @Override
  public ContactsViewModel get() {
    return newInstance(linesRepositoryProvider.get(), applicationProvider.get(), contactsSDKProvider.get(), messagesRepositoryProvider.get(), callLogRepositoryProvider.get(), ioDispatcherProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Static twin of the constructor. Holding a factory instance lets callers put off resolving the
   * seven dependencies until get is called.
   */
  public static ContactsViewModel_Factory create(
      Provider<LinesRepository> linesRepositoryProvider, Provider<Application> applicationProvider,
      Provider<ContactsSDK> contactsSDKProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<CallLogRepository> callLogRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new ContactsViewModel_Factory(linesRepositoryProvider, applicationProvider, contactsSDKProvider, messagesRepositoryProvider, callLogRepositoryProvider, ioDispatcherProvider, applicationScopeProvider);
  }

  /**
   * Builds the view model straight from ready values, with no providers involved. get funnels
   * through here, so construction happens in one place.
   */
  public static ContactsViewModel newInstance(LinesRepository linesRepository,
      Application application, ContactsSDK contactsSDK, MessagesRepository messagesRepository,
      CallLogRepository callLogRepository, CoroutineDispatcher ioDispatcher,
      CoroutineScope applicationScope) {
    return new ContactsViewModel(linesRepository, application, contactsSDK, messagesRepository, callLogRepository, ioDispatcher, applicationScope);
  }
}
