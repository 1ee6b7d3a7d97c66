/*
 * Produces DialerViewModel instances for Dagger by constructor injection. The constructor stores
 * ten Providers; get() asks each one for a value and passes all ten, in declaration order, to
 * newInstance, which calls the DialerViewModel constructor. No separate member-injection step
 * follows, unlike DialerFragment_Factory, so the constructor arguments alone must supply every
 * dependency. The static create and newInstance methods build the factory or the view model
 * without going through get().
 */
package com.norlerel.digits.digits3x.ui.dialer;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.DTMFTonePlayer;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Keeps only the providers, so no state carries over between get() calls apart from what the
 * providers themselves return.
 */
public final class DialerViewModel_Factory implements Factory<DialerViewModel> {
  private final Provider<DTMFTonePlayer> dtmfTonePlayerProvider;

  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  private final Provider<ContactsSDK> contactsSDKProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  /**
   * Supplies the view model's ioDispatcher argument; which dispatcher that is depends on the
   * binding behind this provider.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public DialerViewModel_Factory(Provider<DTMFTonePlayer> dtmfTonePlayerProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<ContactsSDK> contactsSDKProvider, Provider<PermissionUtils> permissionUtilsProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.dtmfTonePlayerProvider = dtmfTonePlayerProvider;
    this.networkCallbackManagerProvider = networkCallbackManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.callingEventsHandlerProvider = callingEventsHandlerProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.contactsSDKProvider = contactsSDKProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public DialerViewModel get() {
    // The arguments are positional and must follow the parameter order of newInstance; each type
    // appears only once, so a mismatch fails to compile instead of passing the wrong object. Every
    // get() returns a new view model and asks all ten providers again.
    return newInstance(dtmfTonePlayerProvider.get(), networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), linesRepositoryProvider.get(), persistenceManagerProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), contactsSDKProvider.get(), permissionUtilsProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Does the same as the constructor: it stores the ten providers and asks none of them for a
   * value, so no dependency is created until get() runs.
   */
  public static DialerViewModel_Factory create(Provider<DTMFTonePlayer> dtmfTonePlayerProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<ContactsSDK> contactsSDKProvider, Provider<PermissionUtils> permissionUtilsProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new DialerViewModel_Factory(dtmfTonePlayerProvider, networkCallbackManagerProvider, connectivityUtilsProvider, linesRepositoryProvider, persistenceManagerProvider, callingEventsHandlerProvider, badgeCountManagerProvider, contactsSDKProvider, permissionUtilsProvider, ioDispatcherProvider);
  }

  /**
   * Takes resolved values rather than providers, so a DialerViewModel can be built here without
   * Provider wrappers.
   */
  public static DialerViewModel newInstance(DTMFTonePlayer dtmfTonePlayer,
      NetworkCallbackManager networkCallbackManager, ConnectivityUtils connectivityUtils,
      LinesRepository linesRepository, PersistenceManager persistenceManager,
      CallingEventsHandler callingEventsHandler, BadgeCountManager badgeCountManager,
      ContactsSDK contactsSDK, PermissionUtils permissionUtils,
      CoroutineDispatcher ioDispatcher) {
    // The argument order matches the DialerViewModel constructor exactly, so reordering either
    // side means changing the other.
    return new DialerViewModel(dtmfTonePlayer, networkCallbackManager, connectivityUtils, linesRepository, persistenceManager, callingEventsHandler, badgeCountManager, contactsSDK, permissionUtils, ioDispatcher);
  }
}
