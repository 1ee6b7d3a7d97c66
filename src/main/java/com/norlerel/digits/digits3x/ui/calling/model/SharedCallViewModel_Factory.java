/*
 * Builds SharedCallViewModel instances by storing nine providers and resolving them on each get()
 * call. Eight values go to the constructor through newInstance. The contacts SDK is then handed to
 * SharedCallViewModel_MembersInjector, which assigns it to a field of the finished object.
 * create() and the constructor only keep the providers, so each get() returns a separate view
 * model.
 */
package com.norlerel.digits.digits3x.ui.calling.model;

import android.app.Application;

import com.norlerel.digits.coresdk.database.repository.UserProfileRepository;
import com.norlerel.digits.digits3x.system.CallNotifier;
import com.norlerel.digits.digits3x.system.OverlayScreenHandler;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;
import com.norlerel.digits.syncsdk.agent.SyncAgent;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SharedCallViewModel_Factory implements Factory<SharedCallViewModel> {
  /**
   * One provider per dependency. Resolving is deferred to get(), so each view model gets the
   * values the providers return at creation time.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<CallNotifier> mNotifierProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<UserProfileRepository> userProfProvider;

  private final Provider<OverlayScreenHandler> mOverlayHandlerProvider;

  private final Provider<SyncAgent> syncAgentProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  /**
   * Used only for field injection after construction, not by the constructor.
   */
  private final Provider<ContactsSDK> contactsSDKProvider;

  public SharedCallViewModel_Factory(Provider<Application> applicationProvider,
      Provider<CallNotifier> mNotifierProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<UserProfileRepository> userProfProvider,
      Provider<OverlayScreenHandler> mOverlayHandlerProvider,
      Provider<SyncAgent> syncAgentProvider, Provider<PermissionUtils> permissionUtilsProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<ContactsSDK> contactsSDKProvider) {
    this.applicationProvider = applicationProvider;
    this.mNotifierProvider = mNotifierProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.userProfProvider = userProfProvider;
    this.mOverlayHandlerProvider = mOverlayHandlerProvider;
    this.syncAgentProvider = syncAgentProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.contactsSDKProvider = contactsSDKProvider;
  }

  @Override
  public SharedCallViewModel get() {
    // Providers resolve in this argument order. The eight parameter types are all distinct, so a
    // misordered argument fails to compile rather than passing a wrong value.
    SharedCallViewModel instance = newInstance(applicationProvider.get(), mNotifierProvider.get(), persistenceManagerProvider.get(), userProfProvider.get(), mOverlayHandlerProvider.get(), syncAgentProvider.get(), permissionUtilsProvider.get(), defaultDispatcherProvider.get());
    // The contacts SDK is assigned only after the constructor returns, so any code the
    // SharedCallViewModel constructor runs sees contactsSDK not yet set.
    SharedCallViewModel_MembersInjector.injectContactsSDK(instance, contactsSDKProvider.get());
    return instance;
  }

  /**
   * Static entry point that stores the nine providers without calling them.
   */
  public static SharedCallViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<CallNotifier> mNotifierProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<UserProfileRepository> userProfProvider,
      Provider<OverlayScreenHandler> mOverlayHandlerProvider,
      Provider<SyncAgent> syncAgentProvider, Provider<PermissionUtils> permissionUtilsProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<ContactsSDK> contactsSDKProvider) {
    return new SharedCallViewModel_Factory(applicationProvider, mNotifierProvider, persistenceManagerProvider, userProfProvider, mOverlayHandlerProvider, syncAgentProvider, permissionUtilsProvider, defaultDispatcherProvider, contactsSDKProvider);
  }

  /**
   * Constructs without field injection and leaves contactsSDK unassigned; get() sets it
   * immediately afterwards.
   */
  public static SharedCallViewModel newInstance(Application application, CallNotifier mNotifier,
      PersistenceManager persistenceManager, UserProfileRepository userProfileRepository,
      OverlayScreenHandler mOverlayHandler, SyncAgent syncAgent, PermissionUtils permissionUtils,
      CoroutineDispatcher defaultDispatcher) {
    return new SharedCallViewModel(application, mNotifier, persistenceManager, userProfileRepository, mOverlayHandler, syncAgent, permissionUtils, defaultDispatcher);
  }
}
