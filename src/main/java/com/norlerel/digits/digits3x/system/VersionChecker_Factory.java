/*
 * Builds VersionChecker objects from a DeviceConfigRepository provider and a Context provider.
 * get() resolves both providers and passes them to newInstance in that order. newInstance calls
 * the VersionChecker constructor, and create wraps the two providers in a new factory.
 */
package com.norlerel.digits.digits3x.system;

import android.content.Context;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VersionChecker_Factory implements Factory<VersionChecker> {
  private final Provider<DeviceConfigRepository> deviceConfigRepoProvider;

  private final Provider<Context> mContextProvider;

  public VersionChecker_Factory(Provider<DeviceConfigRepository> deviceConfigRepoProvider,
      Provider<Context> mContextProvider) {
    this.deviceConfigRepoProvider = deviceConfigRepoProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public VersionChecker get() {
    // The repository comes first and the Context second, matching the VersionChecker constructor.
    // Each call creates a new checker.
    return newInstance(deviceConfigRepoProvider.get(), mContextProvider.get());
  }

  public static VersionChecker_Factory create(
      Provider<DeviceConfigRepository> deviceConfigRepoProvider, Provider<Context> mContextProvider) {
    return new VersionChecker_Factory(deviceConfigRepoProvider, mContextProvider);
  }

  /**
   * Lets callers that already hold both dependencies build a VersionChecker without going through
   * providers.
   */
  public static VersionChecker newInstance(DeviceConfigRepository deviceConfigRepo,
      Context mContext) {
    return new VersionChecker(deviceConfigRepo, mContext);
  }
}
