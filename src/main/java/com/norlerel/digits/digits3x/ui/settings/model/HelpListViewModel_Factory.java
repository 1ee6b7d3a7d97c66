/*
 * Creates HelpListViewModel objects. Each get() call reads a Context and a DeviceConfigRepository
 * from the two stored providers and passes them to the view-model constructor.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import android.content.Context;

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelpListViewModel_Factory implements Factory<HelpListViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<DeviceConfigRepository> deviceConfigRepoProvider;

  public HelpListViewModel_Factory(Provider<Context> contextProvider,
      Provider<DeviceConfigRepository> deviceConfigRepoProvider) {
    this.contextProvider = contextProvider;
    this.deviceConfigRepoProvider = deviceConfigRepoProvider;
  }

  @Override
  public HelpListViewModel get() {
    // The providers are queried only here, in constructor parameter order, and a fresh
    // HelpListViewModel is built on each call.
    return newInstance(contextProvider.get(), deviceConfigRepoProvider.get());
  }

  public static HelpListViewModel_Factory create(Provider<Context> contextProvider,
      Provider<DeviceConfigRepository> deviceConfigRepoProvider) {
    return new HelpListViewModel_Factory(contextProvider, deviceConfigRepoProvider);
  }

  /**
   * Static so that callers that already hold both values can skip the providers.
   */
  public static HelpListViewModel newInstance(Context context,
      DeviceConfigRepository deviceConfigRepo) {
    return new HelpListViewModel(context, deviceConfigRepo);
  }
}
