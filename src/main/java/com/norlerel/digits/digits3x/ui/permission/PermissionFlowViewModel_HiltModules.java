/*
 * Registers PermissionFlowViewModel with Hilt's view-model lookup. BindsModule adds the injected
 * view model to a map under its fully qualified class name, and KeyModule adds that same name to a
 * key set. The two strings must stay identical for the entry to be found.
 */
package com.norlerel.digits.digits3x.ui.permission;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PermissionFlowViewModel_HiltModules {
  private PermissionFlowViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.permission.PermissionFlowViewModel")
    public abstract ViewModel binds(PermissionFlowViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.permission.PermissionFlowViewModel";
    }
  }
}
