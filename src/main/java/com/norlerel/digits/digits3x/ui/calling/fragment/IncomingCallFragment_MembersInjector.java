/*
 * Fills two fields of an IncomingCallFragment, permission utilities and the contacts SDK, from
 * providers held since construction. injectMembers resolves both when it is called and passes each
 * value to a static setter that writes the field directly. No base-class injector is called.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment;

import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class IncomingCallFragment_MembersInjector implements MembersInjector<IncomingCallFragment> {
  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<ContactsSDK> contactsSDKProvider;

  public IncomingCallFragment_MembersInjector(Provider<PermissionUtils> permissionUtilsProvider,
      Provider<ContactsSDK> contactsSDKProvider) {
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.contactsSDKProvider = contactsSDKProvider;
  }

  public static MembersInjector<IncomingCallFragment> create(
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<ContactsSDK> contactsSDKProvider) {
    return new IncomingCallFragment_MembersInjector(permissionUtilsProvider, contactsSDKProvider);
  }

  @Override
  public void injectMembers(IncomingCallFragment instance) {
    // Each call asks both providers again; a repeat injection overwrites both fields.
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectContactsSDK(instance, contactsSDKProvider.get());
  }

  public static void injectPermissionUtils(IncomingCallFragment instance,
      PermissionUtils permissionUtils) {
    instance.permissionUtils = permissionUtils;
  }

  public static void injectContactsSDK(IncomingCallFragment instance, ContactsSDK contactsSDK) {
    instance.contactsSDK = contactsSDK;
  }
}
