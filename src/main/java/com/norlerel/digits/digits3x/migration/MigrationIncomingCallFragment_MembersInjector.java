/*
 * Sets the permission helper, contacts SDK and call notifier fields of a
 * MigrationIncomingCallFragment. The constructor or create captures the three providers.
 * injectMembers then calls get() on each in turn and passes the result to a static setter that
 * assigns the field. Unlike the connected-call injector above, it injects no PersistenceManager.
 */
package com.norlerel.digits.digits3x.migration;

import com.norlerel.digits.digits3x.system.CallNotifier;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrationIncomingCallFragment_MembersInjector implements MembersInjector<MigrationIncomingCallFragment> {
  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<ContactsSDK> contactsSDKProvider;

  private final Provider<CallNotifier> notifierProvider;

  public MigrationIncomingCallFragment_MembersInjector(
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<ContactsSDK> contactsSDKProvider,
      Provider<CallNotifier> notifierProvider) {
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.contactsSDKProvider = contactsSDKProvider;
    this.notifierProvider = notifierProvider;
  }

  public static MembersInjector<MigrationIncomingCallFragment> create(
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<ContactsSDK> contactsSDKProvider, Provider<CallNotifier> notifierProvider) {
    return new MigrationIncomingCallFragment_MembersInjector(permissionUtilsProvider, contactsSDKProvider, notifierProvider);
  }

  @Override
  public void injectMembers(MigrationIncomingCallFragment instance) {
    // Fields are filled in this order: permission helper, contacts SDK, notifier. Each get()
    // happens per call, so injecting two fragments asks each provider twice.
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectContactsSDK(instance, contactsSDKProvider.get());
    injectNotifier(instance, notifierProvider.get());
  }

  public static void injectPermissionUtils(MigrationIncomingCallFragment instance,
      PermissionUtils permissionUtils) {
    // The field is assigned directly with no null check, so a null argument is stored as is.
    instance.permissionUtils = permissionUtils;
  }

  public static void injectContactsSDK(MigrationIncomingCallFragment instance,
      ContactsSDK contactsSDK) {
    instance.contactsSDK = contactsSDK;
  }

  public static void injectNotifier(MigrationIncomingCallFragment instance,
      CallNotifier notifier) {
    instance.notifier = notifier;
  }
}
