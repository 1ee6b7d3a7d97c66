/*
 * Builds DigitsNotificationManager for Dagger from seven dependencies: a Context, the messages and
 * lines repositories, the contacts SDK, the badge count manager, a CoroutineScope and a
 * CoroutineDispatcher. create stores the providers. Each get call resolves all of them and passes
 * them, in constructor order, to newInstance, which calls the constructor directly. Every get
 * returns a new manager, so a single shared notification manager depends on how the binding that
 * uses this factory is scoped.
 */
package com.norlerel.digits.digits3x.util;

import android.content.Context;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.digits3x.system.BadgeCountManager;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class DigitsNotificationManager_Factory implements Factory<DigitsNotificationManager> {
  /**
   * The m prefix follows the constructor parameter name mContext. This provider supplies the
   * Context handed to the manager.
   */
  private final Provider<Context> mContextProvider;

  private final Provider<MessagesRepository> messageRepoProvider;

  private final Provider<LinesRepository> lineRepoProvider;

  private final Provider<ContactsSDK> contactsSDKProvider;

  private final Provider<BadgeCountManager> badgeCountManagerProvider;

  /**
   * The scope and the dispatcher below are separate dependencies, and the manager receives both.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public DigitsNotificationManager_Factory(Provider<Context> mContextProvider,
      Provider<MessagesRepository> messageRepoProvider, Provider<LinesRepository> lineRepoProvider,
      Provider<ContactsSDK> contactsSDKProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.mContextProvider = mContextProvider;
    this.messageRepoProvider = messageRepoProvider;
    this.lineRepoProvider = lineRepoProvider;
    this.contactsSDKProvider = contactsSDKProvider;
    this.badgeCountManagerProvider = badgeCountManagerProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DigitsNotificationManager get() {
    // All providers are resolved before construction. An exception from any of them stops
    // construction and reaches the caller.
    return newInstance(mContextProvider.get(), messageRepoProvider.get(), lineRepoProvider.get(), contactsSDKProvider.get(), badgeCountManagerProvider.get(), applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static DigitsNotificationManager_Factory create(Provider<Context> mContextProvider,
      Provider<MessagesRepository> messageRepoProvider, Provider<LinesRepository> lineRepoProvider,
      Provider<ContactsSDK> contactsSDKProvider,
      Provider<BadgeCountManager> badgeCountManagerProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new DigitsNotificationManager_Factory(mContextProvider, messageRepoProvider, lineRepoProvider, contactsSDKProvider, badgeCountManagerProvider, applicationScopeProvider, dispatcherProvider);
  }

  public static DigitsNotificationManager newInstance(Context mContext,
      MessagesRepository messageRepo, LinesRepository lineRepo, ContactsSDK contactsSDK,
      BadgeCountManager badgeCountManager, CoroutineScope applicationScope,
      CoroutineDispatcher dispatcher) {
    // The order must match the DigitsNotificationManager constructor: context, messages, lines,
    // contacts, badge count, scope, dispatcher.
    return new DigitsNotificationManager(mContext, messageRepo, lineRepo, contactsSDK, badgeCountManager, applicationScope, dispatcher);
  }
}
