/*
 * Fills the three dependency fields of an existing DialerFragment. injectMembers asks each stored
 * Provider for one value, in the order repository, persistence manager, connectivity utils, and
 * writes each value through a static setter. DialerFragment_Factory.get calls the same static
 * setters after it constructs a fragment. The setters assign the fields directly, so
 * DialerFragment must keep those fields non-private and visible within this package.
 */
package com.norlerel.digits.digits3x.ui.dialer;

import com.norlerel.digits.coresdk.database.repository.MessagesRepository;
import com.norlerel.digits.digits3x.util.ConnectivityUtils;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialerFragment_MembersInjector implements MembersInjector<DialerFragment> {
  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  public DialerFragment_MembersInjector(Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
  }

  public static MembersInjector<DialerFragment> create(
      Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider) {
    return new DialerFragment_MembersInjector(messagesRepositoryProvider, persistenceManagerProvider, connectivityUtilsProvider);
  }

  @Override
  public void injectMembers(DialerFragment instance) {
    // Each call asks the providers again, so injecting the same fragment twice overwrites its
    // fields with whatever the providers return at that moment.
    injectMessagesRepository(instance, messagesRepositoryProvider.get());
    injectPersistenceManager(instance, persistenceManagerProvider.get());
    injectConnectivityUtils(instance, connectivityUtilsProvider.get());
  }

  /**
   * Plain assignment with no null check; a null argument leaves the field null.
   */
  public static void injectMessagesRepository(DialerFragment instance,
      MessagesRepository messagesRepository) {
    instance.messagesRepository = messagesRepository;
  }

  public static void injectPersistenceManager(DialerFragment instance,
      PersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }

  public static void injectConnectivityUtils(DialerFragment instance,
      ConnectivityUtils connectivityUtils) {
    instance.connectivityUtils = connectivityUtils;
  }
}
