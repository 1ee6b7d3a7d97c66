/*
 * Fills four fields of a MigrationConnectedCallFragment from providers stored at construction. The
 * constructor and create only store the providers. injectMembers then takes one value from each
 * provider in a fixed order and passes it to a static setter, which writes the matching field
 * directly. The static setters can also be called on their own to set a single field on an
 * instance.
 */
package com.norlerel.digits.digits3x.migration;

import com.norlerel.digits.digits3x.system.CallNotifier;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrationConnectedCallFragment_MembersInjector implements MembersInjector<MigrationConnectedCallFragment> {
  private final Provider<ContactsSDK> contactsSDKProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallNotifier> notifierProvider;

  public MigrationConnectedCallFragment_MembersInjector(
      Provider<ContactsSDK> contactsSDKProvider, Provider<PermissionUtils> permissionUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallNotifier> notifierProvider) {
    this.contactsSDKProvider = contactsSDKProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.notifierProvider = notifierProvider;
  }

  public static MembersInjector<MigrationConnectedCallFragment> create(
      Provider<ContactsSDK> contactsSDKProvider, Provider<PermissionUtils> permissionUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallNotifier> notifierProvider) {
    return new MigrationConnectedCallFragment_MembersInjector(contactsSDKProvider, permissionUtilsProvider, persistenceManagerProvider, notifierProvider);
  }

  @Override
  public void injectMembers(MigrationConnectedCallFragment instance) {
    // Each provider's get() runs here, once per injectMembers call. A provider that creates new
    // objects therefore gives each fragment its own instance. Fields are written contacts SDK
    // first and notifier last.
    injectContactsSDK(instance, contactsSDKProvider.get());
    injectPermissionUtils(instance, permissionUtilsProvider.get());
    injectPersistenceManager(instance, persistenceManagerProvider.get());
    injectNotifier(instance, notifierProvider.get());
  }

  public static void injectContactsSDK(MigrationConnectedCallFragment instance,
      ContactsSDK contactsSDK) {
    // The field is assigned directly, so it must be visible from this package. There is no null
    // check, so a null argument leaves the field null.
    instance.contactsSDK = contactsSDK;
  }

  public static void injectPermissionUtils(MigrationConnectedCallFragment instance,
      PermissionUtils permissionUtils) {
    instance.permissionUtils = permissionUtils;
  }

  public static void injectPersistenceManager(MigrationConnectedCallFragment instance,
      PersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }

  public static void injectNotifier(MigrationConnectedCallFragment instance,
      CallNotifier notifier) {
    instance.notifier = notifier;
  }
}
