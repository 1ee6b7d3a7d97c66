/*
 * Registers DashboardViewModel with Hilt's view-model lookup. KeyModule adds the fully qualified
 * class name to the key set, and BindsModule binds the view model into the ViewModel map under
 * that same string, so Hilt can find the view model by name.
 */
package com.norlerel.digits.digits3x.ui.dashboard;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Generated modules to bind {@link DashboardViewModel}. For internal use only.
 */
public final class DashboardViewModel_HiltModules {
  private DashboardViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Keep this equal to the @StringKey in BindsModule; if they differ, the key-set entry and
      // the map key no longer match.
      return "com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel")
    public abstract ViewModel binds(DashboardViewModel vm);
  }
}
