/*
 * Builds ContactSettingsViewModel instances from nine providers, one per constructor argument. The
 * constructor or create stores the providers unresolved. Each get resolves all nine and passes
 * them to newInstance, which calls the view model constructor. Two of the providers have the same
 * PersistenceManager type, so their position, not their type, decides which constructor parameter
 * each one fills.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.digits3x.util.NetworkCallbackManager;
import com.norlerel.digits.settingssdk.util.PersistenceManager;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ContactSettingsViewModel_Factory implements Factory<ContactSettingsViewModel> {
  /**
   * The first of the two PersistenceManager providers. It fills the view model's first constructor
   * argument, mPersistenceManager.
   */
  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<ContactsSDK> contactsSdkProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<NetworkCallbackManager> networkCallbackManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  /**
   * The second PersistenceManager provider, passed sixth to newInstance as persistenceManager.
   * Depending on the binding, it may resolve to the same object as mPersistenceManagerProvider or
   * to a different one.
   */
  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<CallingEventsHandler> callingEventsHandlerProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Callers must keep this argument order. Swapping the first and sixth arguments still compiles,
   * because both are Provider<PersistenceManager>.
   */
  public ContactSettingsViewModel_Factory(
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<ContactsSDK> contactsSdkProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    // The ContactsSDK is resolved only inside get, never when the factory is built.
    this.contactsSdkProvider = contactsSdkProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.networkCallbackManagerProvider = networkCallbackManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.callingEventsHandlerProvider = callingEventsHandlerProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public ContactSettingsViewModel get() {
    // Resolves every provider on each call, in declaration order, so each view model gets whatever
    // the bindings yield at that moment.
    return newInstance(mPersistenceManagerProvider.get(), contactsSdkProvider.get(), linesRepositoryProvider.get(), networkCallbackManagerProvider.get(), connectivityUtilsProvider.get(), persistenceManagerProvider.get(), callingEventsHandlerProvider.get(), badgeCountManagerProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same nine providers in the same order.
   */
  public static ContactSettingsViewModel_Factory create(
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<ContactsSDK> contactsSdkProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<NetworkCallbackManager> networkCallbackManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<CallingEventsHandler> callingEventsHandlerProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new ContactSettingsViewModel_Factory(mPersistenceManagerProvider, contactsSdkProvider, linesRepositoryProvider, networkCallbackManagerProvider, connectivityUtilsProvider, persistenceManagerProvider, callingEventsHandlerProvider, badgeCountManagerProvider, ioDispatcherProvider);
  }

  /**
   * Takes resolved objects directly. As with the factory constructor, mPersistenceManager and
   * persistenceManager share a type and are told apart only by position.
   */
  public static ContactSettingsViewModel newInstance(PersistenceManager mPersistenceManager,
      ContactsSDK contactsSdk, LinesRepository linesRepository,
      NetworkCallbackManager networkCallbackManager, ConnectivityUtils connectivityUtils,
      PersistenceManager persistenceManager, CallingEventsHandler callingEventsHandler,
      BadgeCountManager badgeCountManager, CoroutineDispatcher ioDispatcher) {
    return new ContactSettingsViewModel(mPersistenceManager, contactsSdk, linesRepository, networkCallbackManager, connectivityUtils, persistenceManager, callingEventsHandler, badgeCountManager, ioDispatcher);
  }
}
