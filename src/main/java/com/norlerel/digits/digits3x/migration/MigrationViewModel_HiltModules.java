/*
 * Registers MigrationViewModel with Hilt's view-model lookup. KeyModule adds the class name string
 * to the key set, and BindsModule maps the same string to the view model as a ViewModel. The two
 * literals are identical, and changing one without the other breaks the pairing between key and
 * binding.
 */
package com.norlerel.digits.digits3x.migration;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MigrationViewModel_HiltModules {
  private MigrationViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.migration.MigrationViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.migration.MigrationViewModel")
    public abstract ViewModel binds(MigrationViewModel vm);
  }
}
