/*
 * Supplies a DeviceConfigRepository by handing the application Context to
 * DeviceConfigRepositoryModule. The module is fixed when the factory is constructed, while the
 * Context stays behind a provider until get(). The static provideDeviceConfigRepository can also
 * be called directly with a ready Context, which skips the providers.
 */
package com.norlerel.digits.digits3x.di;

import android.content.Context;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceConfigRepositoryModule_ProvideDeviceConfigRepositoryFactory implements Factory<DeviceConfigRepository> {
  private final DeviceConfigRepositoryModule module;

  private final Provider<Context> appContextProvider;

  public DeviceConfigRepositoryModule_ProvideDeviceConfigRepositoryFactory(
      DeviceConfigRepositoryModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public DeviceConfigRepository get() {
    // There is no caching, so two get() calls invoke the module method twice.
    return provideDeviceConfigRepository(module, appContextProvider.get());
  }

  public static DeviceConfigRepositoryModule_ProvideDeviceConfigRepositoryFactory create(
      DeviceConfigRepositoryModule module, Provider<Context> appContextProvider) {
    return new DeviceConfigRepositoryModule_ProvideDeviceConfigRepositoryFactory(module, appContextProvider);
  }

  public static DeviceConfigRepository provideDeviceConfigRepository(
      DeviceConfigRepositoryModule module, Context appContext) {
    // A null result from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideDeviceConfigRepository(appContext));
  }
}
