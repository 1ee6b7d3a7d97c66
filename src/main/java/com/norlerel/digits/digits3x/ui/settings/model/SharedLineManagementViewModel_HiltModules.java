/*
 * Registers SharedLineManagementViewModel for Hilt's view-model lookup. BindsModule places the
 * injected instance in a string-keyed ViewModel map, and KeyModule adds the matching class-name
 * string to the key set.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SharedLineManagementViewModel_HiltModules {
  private SharedLineManagementViewModel_HiltModules() {}

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.settings.model.SharedLineManagementViewModel")
    public abstract ViewModel binds(SharedLineManagementViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * The returned string must equal BindsModule's StringKey exactly; a mismatch leaves the key
     * set naming a view model the map cannot supply.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.settings.model.SharedLineManagementViewModel";
    }
  }
}
