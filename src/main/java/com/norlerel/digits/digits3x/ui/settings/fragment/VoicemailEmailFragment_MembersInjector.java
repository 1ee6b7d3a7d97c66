/*
 * Fills two fields of a VoicemailEmailFragment from Dagger providers. The constructor or create
 * stores one provider per field; injectMembers calls get on each and writes the values through
 * static setters, the persistence manager into mPersistenceManager first, then the device config
 * repository. The setters can also be called alone to set a single field.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;
import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoicemailEmailFragment_MembersInjector implements MembersInjector<VoicemailEmailFragment> {
  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<DeviceConfigRepository> deviceConfigProvider;

  public VoicemailEmailFragment_MembersInjector(
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider) {
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    this.deviceConfigProvider = deviceConfigProvider;
  }

  public static MembersInjector<VoicemailEmailFragment> create(
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<DeviceConfigRepository> deviceConfigProvider) {
    return new VoicemailEmailFragment_MembersInjector(mPersistenceManagerProvider, deviceConfigProvider);
  }

  @Override
  public void injectMembers(VoicemailEmailFragment instance) {
    // Both providers are queried on every injection, so sharing of objects between fragments
    // depends on each provider's scope.
    injectMPersistenceManager(instance, mPersistenceManagerProvider.get());
    injectDeviceConfig(instance, deviceConfigProvider.get());
  }

  public static void injectMPersistenceManager(VoicemailEmailFragment instance,
      PersistenceManager mPersistenceManager) {
    // The setter name follows the field name mPersistenceManager; the write is direct with no null
    // check, so the field must not be private.
    instance.mPersistenceManager = mPersistenceManager;
  }

  public static void injectDeviceConfig(VoicemailEmailFragment instance,
      DeviceConfigRepository deviceConfig) {
    instance.deviceConfig = deviceConfig;
  }
}
