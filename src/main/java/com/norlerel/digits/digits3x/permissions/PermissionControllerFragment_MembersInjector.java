/*
 * Injects the single PersistenceManager field of a PermissionControllerFragment. The provider is
 * stored at construction. Each injectMembers call fetches a value from it and writes that value
 * through the static setter.
 */
package com.norlerel.digits.digits3x.permissions;

import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PermissionControllerFragment_MembersInjector implements MembersInjector<PermissionControllerFragment> {
  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  public PermissionControllerFragment_MembersInjector(
      Provider<PersistenceManager> mPersistenceManagerProvider) {
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
  }

  public static MembersInjector<PermissionControllerFragment> create(
      Provider<PersistenceManager> mPersistenceManagerProvider) {
    return new PermissionControllerFragment_MembersInjector(mPersistenceManagerProvider);
  }

  @Override
  public void injectMembers(PermissionControllerFragment instance) {
    injectMPersistenceManager(instance, mPersistenceManagerProvider.get());
  }

  public static void injectMPersistenceManager(PermissionControllerFragment instance,
      PersistenceManager mPersistenceManager) {
    // The field is written directly with no null check, so it must be reachable from this package,
    // and a null argument is stored as is.
    instance.mPersistenceManager = mPersistenceManager;
  }
}
