/*
 * Fills three fields of a ConnectedCallFragment: the contacts SDK, permission utilities and the
 * messages repository. Each comes from a provider held since construction and is resolved when
 * injectMembers runs. No base-class injector is called here, so the fragment's own declared fields
 * are the only ones set. The static setters write each field directly and can be used alone.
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
public final class ConnectedCallFragment_MembersInjector implements MembersInjector<ConnectedCallFragment> {
  // Stored untouched; each is asked for a value only inside injectMembers.
  private final Provider<ContactsSDK> contactsSDKProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<MessagesRepository> messagesRepositoryProvider;

  public ConnectedCallFragment_MembersInjector(Provider<ContactsSDK> contactsSDKProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    this.contactsSDKProvider = contactsSDKProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
  }

  public static MembersInjector<ConnectedCallFragment> create(
      Provider<ContactsSDK> contactsSDKProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<MessagesRepository> messagesRepositoryProvider) {
    return new ConnectedCallFragment_MembersInjector(contactsSDKProvider, permissionUtilsProvider, messagesRepositoryProvider);
  }

  @Override
  public void injectMembers(ConnectedCallFragment instance) {
    // Every call asks all three providers again, so injecting twice replaces the fields with
    // whatever the providers return then.
    injectContactsSDK(instance, contactsSDKProvider.get());
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectMessagesRepository(instance, messagesRepositoryProvider.get());
  }

  public static void injectContactsSDK(ConnectedCallFragment instance,
      ContactsSDK contactsSDK) {
    // Direct write with no null check; the field must be visible to this package.
    instance.contactsSDK = contactsSDK;
  }

  public static void injectPermissionUtils(ConnectedCallFragment instance,
      PermissionUtils permissionUtils) {
    instance.permissionUtils = permissionUtils;
  }

  public static void injectMessagesRepository(ConnectedCallFragment instance,
      MessagesRepository messagesRepository) {
    instance.messagesRepository = messagesRepository;
  }
}
