/*
 * Builds PermissionUtils for Dagger by calling its constructor with a PersistenceManager and a
 * Context taken from the stored providers. create wraps the two providers, and get fetches both on
 * each call. The static newInstance lets other generated code construct one from values it already
 * has.
 */
package com.norlerel.digits.digits3x.ui.permission;

import android.content.Context;

import com.norlerel.digits.settingssdk.util.PersistenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PermissionUtils_Factory implements Factory<PermissionUtils> {
  private final Provider<PersistenceManager> mPersistenceManagerProvider;

  private final Provider<Context> mContextProvider;

  public PermissionUtils_Factory(Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<Context> mContextProvider) {
    this.mPersistenceManagerProvider = mPersistenceManagerProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public PermissionUtils get() {
    return newInstance(mPersistenceManagerProvider.get(), mContextProvider.get());
  }

  public static PermissionUtils_Factory create(
      Provider<PersistenceManager> mPersistenceManagerProvider,
      Provider<Context> mContextProvider) {
    return new PermissionUtils_Factory(mPersistenceManagerProvider, mContextProvider);
  }

  public static PermissionUtils newInstance(PersistenceManager mPersistenceManager,
      Context mContext) {
    // The argument order matches the constructor: persistence manager first, then context.
    return new PermissionUtils(mPersistenceManager, mContext);
  }
}
