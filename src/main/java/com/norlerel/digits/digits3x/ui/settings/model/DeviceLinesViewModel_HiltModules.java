/*
 * Registers DeviceLinesViewModel with Hilt's view model lookup. BindsModule maps it as a ViewModel
 * under its fully qualified class name, and KeyModule contributes that same name to the key set.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DeviceLinesViewModel_HiltModules {
  private DeviceLinesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must match KeyModule.provide's string exactly, or the two registrations would
     * not line up.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel")
    public abstract ViewModel binds(DeviceLinesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel";
    }
  }
}
