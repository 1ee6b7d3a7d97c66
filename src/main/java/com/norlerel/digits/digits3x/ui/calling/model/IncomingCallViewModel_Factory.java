/*
 * Creates IncomingCallViewModel instances by resolving the lines repository, messages repository
 * and contacts SDK providers and passing them to the constructor in that order. No members
 * injector step follows, so the constructor call fully sets up the returned instance. create() or
 * the constructor stores the providers, and they are resolved only in get().
 */
package com.norlerel.digits.digits3x.ui.calling.model;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IncomingCallViewModel_Factory implements Factory<IncomingCallViewModel> {
  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<ContactsSDK> contactsSDKProvider;

  public IncomingCallViewModel_Factory(Provider<LinesRepository> linesRepositoryProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<ContactsSDK> contactsSDKProvider) {
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.contactsSDKProvider = contactsSDKProvider;
  }

  @Override
  public IncomingCallViewModel get() {
    // Each get() resolves all three providers again and returns a new view model.
    return newInstance(linesRepositoryProvider.get(), messagesRepositoryProvider.get(), contactsSDKProvider.get());
  }

  public static IncomingCallViewModel_Factory create(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<ContactsSDK> contactsSDKProvider) {
    return new IncomingCallViewModel_Factory(linesRepositoryProvider, messagesRepositoryProvider, contactsSDKProvider);
  }

  /**
   * Static constructor wrapper for callers that already hold resolved values.
   */
  public static IncomingCallViewModel newInstance(LinesRepository linesRepository,
      MessagesRepository messagesRepository, ContactsSDK contactsSDK) {
    return new IncomingCallViewModel(linesRepository, messagesRepository, contactsSDK);
  }
}
