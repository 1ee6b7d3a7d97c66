/*
 * Registers SharedDeviceLinesViewModel for Hilt's view-model lookup. BindsModule binds the
 * injected instance into a string-keyed ViewModel map, and KeyModule adds the matching class-name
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

public final class SharedDeviceLinesViewModel_HiltModules {
  private SharedDeviceLinesViewModel_HiltModules() {}

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Binds needs no body: the view model is built by its own factory, and this method only files
     * it under a key that must equal KeyModule's string.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.settings.model.SharedDeviceLinesViewModel")
    public abstract ViewModel binds(SharedDeviceLinesViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.settings.model.SharedDeviceLinesViewModel";
    }
  }
}
