/*
 * Fills the four injectable fields of a DbgBroadcastReceiver: a device config repository, a
 * persistence manager, a DigitsNotificationManager and a CoroutineScope. injectMembers resolves
 * each provider and assigns the result through the static inject methods. Each of those methods
 * writes one field directly and can also be called on its own. Code in the receiver that reads
 * these fields must run only after injection.
 */
package com.norlerel.digits.digits3x.util;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class DbgBroadcastReceiver_MembersInjector implements MembersInjector<DbgBroadcastReceiver> {
  private final Provider<DeviceConfigRepository> deviceConfigRepositoryProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<DigitsNotificationManager> digitsNotificationManagerProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public DbgBroadcastReceiver_MembersInjector(
      Provider<DeviceConfigRepository> deviceConfigRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<DigitsNotificationManager> digitsNotificationManagerProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.deviceConfigRepositoryProvider = deviceConfigRepositoryProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.digitsNotificationManagerProvider = digitsNotificationManagerProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  public static MembersInjector<DbgBroadcastReceiver> create(
      Provider<DeviceConfigRepository> deviceConfigRepositoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<DigitsNotificationManager> digitsNotificationManagerProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new DbgBroadcastReceiver_MembersInjector(deviceConfigRepositoryProvider, persistenceManagerProvider, digitsNotificationManagerProvider, applicationScopeProvider);
  }

  @Override
  public void injectMembers(DbgBroadcastReceiver instance) {
    // Fields are assigned one at a time in this order. If a provider throws, the fields before it
    // are already set and the later ones keep their previous values.
    injectDeviceConfigRepository(instance, deviceConfigRepositoryProvider.get());
    injectPersistenceManager(instance, persistenceManagerProvider.get());
    injectDigitsNotificationManager(instance, digitsNotificationManagerProvider.get());
    injectApplicationScope(instance, applicationScopeProvider.get());
  }

  public static void injectDeviceConfigRepository(DbgBroadcastReceiver instance,
      DeviceConfigRepository deviceConfigRepository) {
    // A direct field write, so the receiver's field must not be private and must be reachable from
    // this package.
    instance.deviceConfigRepository = deviceConfigRepository;
  }

  public static void injectPersistenceManager(DbgBroadcastReceiver instance,
      PersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }

  public static void injectDigitsNotificationManager(DbgBroadcastReceiver instance,
      DigitsNotificationManager digitsNotificationManager) {
    instance.digitsNotificationManager = digitsNotificationManager;
  }

  public static void injectApplicationScope(DbgBroadcastReceiver instance,
      CoroutineScope applicationScope) {
    // Overwrites any scope already stored. Calling injectMembers again reassigns all four fields
    // with freshly resolved values.
    instance.applicationScope = applicationScope;
  }
}
