/*
 * Builds ContactPickerViewModel instances for Dagger from ten providers held since construction.
 * get draws one value from every provider in the order of the constructor's parameters and hands
 * them to newInstance, which calls the constructor directly. create is a static shortcut for the
 * constructor. Nothing is cached, so each get call produces a new view model and queries every
 * provider again.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Silences unchecked, raw-type and Kotlin-internal lint warnings for this class and leaves
 * behavior unchanged.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ContactPickerViewModel_Factory implements Factory<ContactPickerViewModel> {
  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  private final Provider<ContactsSDK> contactsSDKProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<DeviceConfigRepository> deviceConfigRepoProvider;

  // Supplies the value passed as the view model's ioDispatcher argument; the binding decides which
  // dispatcher it is, not this class.
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  // The constructor only stores the providers and calls none of them, so a missing or failing
  // dependency shows up when get runs, not when the factory is built.
  public ContactPickerViewModel_Factory(
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<ContactsSDK> contactsSDKProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<DeviceConfigRepository> deviceConfigRepoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.networkCallbackManagerProvider = networkCallbackManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.callingEventsHandlerProvider = callingEventsHandlerProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.contactsSDKProvider = contactsSDKProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.deviceConfigRepoProvider = deviceConfigRepoProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public ContactPickerViewModel get() {
    // Each provider's get is called once per view model, left to right, so any side effects of
    // building a dependency happen in this order. All ten parameter types differ, so arguments in
    // the wrong order would not compile.
    return newInstance(networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), linesRepositoryProvider.get(), persistenceManagerProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), contactsSDKProvider.get(), permissionUtilsProvider.get(), deviceConfigRepoProvider.get(), ioDispatcherProvider.get());
  }

  // Static entry point for a component; it does the same as the constructor and returns the
  // concrete factory type.
  public static ContactPickerViewModel_Factory create(
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<ContactsSDK> contactsSDKProvider,
      Provider<PermissionUtils> permissionUtilsProvider,
      Provider<DeviceConfigRepository> deviceConfigRepoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new ContactPickerViewModel_Factory(networkCallbackManagerProvider, connectivityUtilsProvider, linesRepositoryProvider, persistenceManagerProvider, callingEventsHandlerProvider, badgeCountManagerProvider, contactsSDKProvider, permissionUtilsProvider, deviceConfigRepoProvider, ioDispatcherProvider);
  }

  // Lets a caller that already holds the dependencies build the view model without providers; it
  // passes its arguments through unchanged, nulls included.
  public static ContactPickerViewModel newInstance(
      NetworkCallbackManager networkCallbackManager, ConnectivityUtils connectivityUtils,
      LinesRepository linesRepository, PersistenceManager persistenceManager,
      CallingEventsHandler callingEventsHandler, BadgeCountManager badgeCountManager,
      ContactsSDK contactsSDK, PermissionUtils permissionUtils,
      DeviceConfigRepository deviceConfigRepo, CoroutineDispatcher ioDispatcher) {
    return new ContactPickerViewModel(networkCallbackManager, connectivityUtils, linesRepository, persistenceManager, callingEventsHandler, badgeCountManager, contactsSDK, permissionUtils, deviceConfigRepo, ioDispatcher);
  }
}
