/*
 * Fills two fields of an already built EngMenuFragment from stored providers. injectMembers reads
 * the persistence-manager provider first, then the device-config provider, and writes each value
 * through its own static method. Each injectMembers call asks both providers again, so a fragment
 * injected twice may get new objects when the bindings are unscoped.
 */
package com.norlerel.digits.digits3x.engmenu;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EngMenuFragment_MembersInjector implements MembersInjector<EngMenuFragment> {
  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  public EngMenuFragment_MembersInjector(
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider) {
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    this.deviceConfigProvider = deviceConfigProvider;
  }

  public static MembersInjector<EngMenuFragment> create(
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider) {
    return new EngMenuFragment_MembersInjector(mPersistenceManagerProvider, deviceConfigProvider);
  }

  @Override
  public void injectMembers(EngMenuFragment instance) {
    injectMPersistenceManager(instance, mPersistenceManagerProvider.get());
    injectDeviceConfig(instance, deviceConfigProvider.get());
  }

  /**
   * Assigns the field directly, so mPersistenceManager cannot be private, and a null argument is
   * stored as given.
   */
  public static void injectMPersistenceManager(EngMenuFragment instance,
      PersistenceManager mPersistenceManager) {
    instance.mPersistenceManager = mPersistenceManager;
  }

  /**
   * Same direct assignment as above, for the device-config field.
   */
  public static void injectDeviceConfig(EngMenuFragment instance,
      DeviceConfigRepository deviceConfig) {
    instance.deviceConfig = deviceConfig;
  }
}
