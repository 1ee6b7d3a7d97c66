/*
 * Registers SharedHelpViewModel for Hilt's view-model lookup. BindsModule maps the injected
 * instance under its class name, and KeyModule adds that same string to the key set.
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

public final class SharedHelpViewModel_HiltModules {
  private SharedHelpViewModel_HiltModules() {}

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.settings.model.SharedHelpViewModel")
    public abstract ViewModel binds(SharedHelpViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must stay identical to the StringKey on BindsModule.binds, or the key set and the map
      // disagree.
      return "com.norlerel.digits.digits3x.ui.settings.model.SharedHelpViewModel";
    }
  }
}
