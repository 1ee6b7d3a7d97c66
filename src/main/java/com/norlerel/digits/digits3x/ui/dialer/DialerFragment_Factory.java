/*
 * Builds a DialerFragment for Dagger in two steps: get() calls the no-argument constructor through
 * newInstance, then fills three fields by asking each stored Provider for one value and passing it
 * to the static setters of DialerFragment_MembersInjector. The providers are fixed at construction
 * and asked again on every get(), so whether a call gets a fresh or a shared dependency depends on
 * how each provider is bound.
 */
package com.norlerel.digits.digits3x.ui.dialer;

import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DialerFragment_Factory implements Factory<DialerFragment> {
  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  public DialerFragment_Factory(Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
  }

  @Override
  public DialerFragment get() {
    // Construction comes first and injection second; the fragment's three fields stay unset until
    // the setter calls below run.
    DialerFragment instance = newInstance();
    DialerFragment_MembersInjector.injectMessagesRepository(instance, messagesRepositoryProvider.get());
    DialerFragment_MembersInjector.injectPersistenceManager(instance, persistenceManagerProvider.get());
    DialerFragment_MembersInjector.injectConnectivityUtils(instance, connectivityUtilsProvider.get());
    return instance;
  }

  public static DialerFragment_Factory create(
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    return new DialerFragment_Factory(messagesRepositoryProvider, persistenceManagerProvider, connectivityUtilsProvider);
  }

  /**
   * Returns a fragment whose three injected fields are still unset.
   */
  public static DialerFragment newInstance() {
    return new DialerFragment();
  }
}
