/*
 * Supplies a ContactsSDK by passing the application Context and a PersistenceManager to
 * ContactsSdkModule.provideContactsSDK. Both inputs are held as providers, so neither is resolved
 * until get() runs. The static provideContactsSDK then null-checks the module's result.
 */
package com.norlerel.digits.digits3x.di;

import android.content.Context;

import com.norlerel.digits.settingssdk.util.PersistenceManager;
import com.valsaro.android.sdk.contacts.ContactsSDK;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContactsSdkModule_ProvideContactsSDKFactory implements Factory<ContactsSDK> {
  private final ContactsSdkModule module;

  private final Provider<Context> appContextProvider;

  /**
   * This is the second input, held as a Provider so it is fetched only when get() runs.
   */
  private final Provider<PersistenceManager> persistenceManagerProvider;

  public ContactsSdkModule_ProvideContactsSDKFactory(ContactsSdkModule module,
      Provider<Context> appContextProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  @Override
  public ContactsSDK get() {
    // The Context is fetched before the PersistenceManager, in argument order, and both are
    // fetched again on every get().
    return provideContactsSDK(module, appContextProvider.get(), persistenceManagerProvider.get());
  }

  public static ContactsSdkModule_ProvideContactsSDKFactory create(ContactsSdkModule module,
      Provider<Context> appContextProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    return new ContactsSdkModule_ProvideContactsSDKFactory(module, appContextProvider, persistenceManagerProvider);
  }

  public static ContactsSDK provideContactsSDK(ContactsSdkModule module, Context appContext,
      PersistenceManager persistenceManager) {
    return Preconditions.checkNotNullFromProvides(module.provideContactsSDK(appContext, persistenceManager));
  }
}
