/*
 * Builds ContactsObserver objects from four providers: a ContactsSDK, a MessagesRepository, a
 * PersistenceManager and a RegistrationAgent. The constructor stores the providers. get() resolves
 * each provider once and forwards the values to newInstance, which passes them straight to the
 * ContactsObserver constructor in the same order. create builds a factory from a set of providers,
 * and newInstance serves callers that already have the four dependencies.
 */
package com.norlerel.digits.digits3x.system;

import com.norlerel.digits.coresdk.RegistrationAgent;
import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.settingssdk.util.PersistenceManager;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactsObserver_Factory implements Factory<ContactsObserver> {
  /**
   * The ContactsSDK type comes from a separate contacts package; this factory only passes it
   * through.
   */
  private final Provider<ContactsSDK> contactsSDKProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<RegistrationAgent> registrationAgentProvider;

  public ContactsObserver_Factory(Provider<ContactsSDK> contactsSDKProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<RegistrationAgent> registrationAgentProvider) {
    this.contactsSDKProvider = contactsSDKProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.registrationAgentProvider = registrationAgentProvider;
  }

  @Override
  public ContactsObserver get() {
    // Resolves the providers left to right and builds a new ContactsObserver on every call;
    // nothing is cached here.
    return newInstance(contactsSDKProvider.get(), messagesRepositoryProvider.get(), persistenceManagerProvider.get(), registrationAgentProvider.get());
  }

  public static ContactsObserver_Factory create(Provider<ContactsSDK> contactsSDKProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<RegistrationAgent> registrationAgentProvider) {
    // Returns a new factory on each call; two factories built from the same providers still create
    // separate observers.
    return new ContactsObserver_Factory(contactsSDKProvider, messagesRepositoryProvider, persistenceManagerProvider, registrationAgentProvider);
  }

  public static ContactsObserver newInstance(ContactsSDK contactsSDK,
      MessagesRepository messagesRepository, PersistenceManager persistenceManager,
      RegistrationAgent registrationAgent) {
    // The four parameter types are distinct, so a misordered argument list is a compile error
    // rather than a silent swap.
    return new ContactsObserver(contactsSDK, messagesRepository, persistenceManager, registrationAgent);
  }
}
