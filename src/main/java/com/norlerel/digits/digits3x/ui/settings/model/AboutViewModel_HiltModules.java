/*
 * Registers AboutViewModel with Hilt's view model lookup. BindsModule binds it into a ViewModel
 * map keyed by its fully qualified class name, and KeyModule adds that same name to the key set.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AboutViewModel_HiltModules {
  private AboutViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This string key must equal the one returned by KeyModule.provide, or the two registrations
     * would not match.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.settings.model.AboutViewModel")
    public abstract ViewModel binds(AboutViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.settings.model.AboutViewModel";
    }
  }
}
