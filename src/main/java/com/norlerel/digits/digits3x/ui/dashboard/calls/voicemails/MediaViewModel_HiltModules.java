/*
 * Registers MediaViewModel with Hilt's view model lookup. BindsModule puts the bound instance into
 * a map of ViewModel values keyed by the full class name. KeyModule contributes the same name to a
 * key set. The two strings are identical, and editing one without the other leaves the key set and
 * the map with different entries.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MediaViewModel_HiltModules {
  private MediaViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaViewModel")
    public abstract ViewModel binds(MediaViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    @SuppressWarnings("ProvidesMethodOutsideOfModule")
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaViewModel";
    }
  }
}
