/*
 * Registers VmLineSettingsViewModel with Hilt's view-model lookup through two Dagger modules.
 * BindsModule puts the class into a string-keyed map of ViewModel instances. KeyModule adds the
 * same fully qualified class name to the Hilt key set.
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

public final class VmLineSettingsViewModel_HiltModules {
  private VmLineSettingsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key and the string returned by KeyModule.provide are the same literal, so both must
     * be changed together if the class is renamed or moved.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.settings.model.VmLineSettingsViewModel")
    public abstract ViewModel binds(VmLineSettingsViewModel vmlinesettingsviewmodel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds one String to the set annotated with HiltViewModelMap.KeySet. The set may hold entries
     * from other view models.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide(
        ) {
      return "com.norlerel.digits.digits3x.ui.settings.model.VmLineSettingsViewModel";
    }
  }
}
