/*
 * Registers LineManagementViewModel with Hilt's view-model lookup in two halves: BindsModule puts
 * the concrete view model into a ViewModel map under its fully qualified class name, and KeyModule
 * adds that same name to a key set.
 */
package com.norlerel.digits.digits3x.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LineManagementViewModel_HiltModules {
  /**
   * Only holds the two nested modules; the private constructor keeps it from being instantiated.
   */
  private LineManagementViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The StringKey text must match the string KeyModule returns, or the map entry and the key set
     * no longer refer to the same view model.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.settings.LineManagementViewModel")
    public abstract ViewModel binds(LineManagementViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.settings.LineManagementViewModel";
    }
  }
}
