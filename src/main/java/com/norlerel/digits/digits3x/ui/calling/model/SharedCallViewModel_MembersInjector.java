/*
 * Assigns the contacts SDK field of an existing SharedCallViewModel. injectMembers resolves the
 * provider first and then sets the field. SharedCallViewModel_Factory.get() calls the static
 * injectContactsSDK directly after construction.
 */
package com.norlerel.digits.digits3x.ui.calling.model;

import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SharedCallViewModel_MembersInjector implements MembersInjector<SharedCallViewModel> {
  private final Provider<ContactsSDK> contactsSDKProvider;

  public SharedCallViewModel_MembersInjector(Provider<ContactsSDK> contactsSDKProvider) {
    this.contactsSDKProvider = contactsSDKProvider;
  }

  public static MembersInjector<SharedCallViewModel> create(
      Provider<ContactsSDK> contactsSDKProvider) {
    return new SharedCallViewModel_MembersInjector(contactsSDKProvider);
  }

  @Override
  public void injectMembers(SharedCallViewModel instance) {
    injectContactsSDK(instance, contactsSDKProvider.get());
  }

  /**
   * Direct field write with no null check and no guard against repeated injection.
   */
  public static void injectContactsSDK(SharedCallViewModel instance, ContactsSDK contactsSDK) {
    instance.contactsSDK = contactsSDK;
  }
}
