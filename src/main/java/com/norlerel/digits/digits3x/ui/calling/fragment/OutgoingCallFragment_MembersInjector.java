/*
 * Fills three fields of an OutgoingCallFragment: the contacts SDK, permission utilities and the
 * messages repository. Each comes from a provider held since construction and is resolved when
 * injectMembers runs. No base-class injector is called, so only fields declared on the fragment
 * are set. The static setters write each field directly and can be used alone.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment;

import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OutgoingCallFragment_MembersInjector implements MembersInjector<OutgoingCallFragment> {
  // Stored as given; none is asked for a value until injectMembers.
  private final Provider<ContactsSDK> contactsSDKProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  public OutgoingCallFragment_MembersInjector(Provider<ContactsSDK> contactsSDKProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    this.contactsSDKProvider = contactsSDKProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
  }

  public static MembersInjector<OutgoingCallFragment> create(
      Provider<ContactsSDK> contactsSDKProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    return new OutgoingCallFragment_MembersInjector(contactsSDKProvider, permissionUtilsProvider, messagesRepositoryProvider);
  }

  @Override
  public void injectMembers(OutgoingCallFragment instance) {
    // All three providers are asked on every call, so a second injection overwrites the fields
    // with fresh results.
    injectContactsSDK(instance, contactsSDKProvider.get());
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectMessagesRepository(instance, messagesRepositoryProvider.get());
  }

  public static void injectContactsSDK(OutgoingCallFragment instance, ContactsSDK contactsSDK) {
    // Plain write with no null check; the field cannot be private since this class sets it.
    instance.contactsSDK = contactsSDK;
  }

  public static void injectPermissionUtils(OutgoingCallFragment instance,
      PermissionUtils permissionUtils) {
    instance.permissionUtils = permissionUtils;
  }

  public static void injectMessagesRepository(OutgoingCallFragment instance,
      MessagesRepository messagesRepository) {
    instance.messagesRepository = messagesRepository;
  }
}
