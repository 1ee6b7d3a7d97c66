/*
 * Builds ConnectedCallViewModel instances for dependency injection by keeping one Provider per
 * dependency and resolving them only when get() runs. get() passes six resolved values to the
 * constructor through newInstance. It then hands the two repositories to
 * ConnectedCallViewModel_MembersInjector, which writes them into fields of the new object.
 * create() and the public constructor only store the providers, so each get() call yields a
 * separate view model built from whatever the providers return at that moment.
 */
package com.norlerel.digits.digits3x.ui.calling.model;

import android.content.Context;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;
import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.digits3x.system.CallNotifier;
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils;
import com.norlerel.digits.digits3x.util.DTMFTonePlayer;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ConnectedCallViewModel_Factory implements Factory<ConnectedCallViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<DTMFTonePlayer> dtmfTonePlayerProvider;

  private final Provider<CallNotifier> mNotifierProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<PermissionUtils> permissionUtilsProvider;

  private final Provider<ContactsSDK> contactsSDKProvider;

  /**
   * These two providers feed field injection after construction, not the constructor.
   */
  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  public ConnectedCallViewModel_Factory(Provider<Context> contextProvider,
      Provider<DTMFTonePlayer> dtmfTonePlayerProvider, Provider<CallNotifier> mNotifierProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<PermissionUtils> permissionUtilsProvider, Provider<ContactsSDK> contactsSDKProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<LinesRepository> linesRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.dtmfTonePlayerProvider = dtmfTonePlayerProvider;
    this.mNotifierProvider = mNotifierProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.permissionUtilsProvider = permissionUtilsProvider;
    this.contactsSDKProvider = contactsSDKProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
  }

  @Override
  public ConnectedCallViewModel get() {
    // Constructor dependencies resolve in argument order. The repositories are assigned only on
    // the next two lines, so any code the ConnectedCallViewModel constructor runs sees
    // messagesRepository and linesRepository not yet set.
    ConnectedCallViewModel instance = newInstance(contextProvider.get(), dtmfTonePlayerProvider.get(), mNotifierProvider.get(), ioDispatcherProvider.get(), permissionUtilsProvider.get(), contactsSDKProvider.get());
    ConnectedCallViewModel_MembersInjector.injectMessagesRepository(instance, messagesRepositoryProvider.get());
    ConnectedCallViewModel_MembersInjector.injectLinesRepository(instance, linesRepositoryProvider.get());
    return instance;
  }

  /**
   * Static entry point that wraps the eight providers without calling any of them.
   */
  public static ConnectedCallViewModel_Factory create(Provider<Context> contextProvider,
      Provider<DTMFTonePlayer> dtmfTonePlayerProvider, Provider<CallNotifier> mNotifierProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<PermissionUtils> permissionUtilsProvider, Provider<ContactsSDK> contactsSDKProvider,
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<LinesRepository> linesRepositoryProvider) {
    return new ConnectedCallViewModel_Factory(contextProvider, dtmfTonePlayerProvider, mNotifierProvider, ioDispatcherProvider, permissionUtilsProvider, contactsSDKProvider, messagesRepositoryProvider, linesRepositoryProvider);
  }

  /**
   * Constructs the view model from already resolved values and leaves the two repository fields
   * unassigned; get() sets them right after this returns.
   */
  public static ConnectedCallViewModel newInstance(Context context, DTMFTonePlayer dtmfTonePlayer,
      CallNotifier mNotifier, CoroutineDispatcher ioDispatcher, PermissionUtils permissionUtils,
      ContactsSDK contactsSDK) {
    return new ConnectedCallViewModel(context, dtmfTonePlayer, mNotifier, ioDispatcher, permissionUtils, contactsSDK);
  }
}
