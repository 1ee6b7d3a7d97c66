/*
 * Two modules share one string key, the view model's fully qualified class name.
 */
package com.norlerel.digits.digits3x.ui.lineActivation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Hilt modules that register LineActivationViewModel in the ViewModel map and key set.
 */
public final class LineActivationViewModel_HiltModules {
  private LineActivationViewModel_HiltModules() {
  }

  @SuppressWarnings("MissingHiltBindingsInspection")
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map entry is keyed by this string, and KeyModule provides the same string for the key
     * set, so if the class is renamed or moved both literals must change together or the entry and
     * its key no longer match.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.lineActivation.LineActivationViewModel")
    public abstract ViewModel binds(LineActivationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.lineActivation.LineActivationViewModel";
    }
  }
}
