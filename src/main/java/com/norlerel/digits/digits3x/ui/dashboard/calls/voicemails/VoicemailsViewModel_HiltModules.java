/*
 * Registers VoicemailsViewModel with Hilt's view model lookup. BindsModule puts the bound instance
 * into a map of ViewModel values keyed by the full class name. KeyModule adds that same name to a
 * key set. The two strings are identical, and editing only one leaves the key set entry and the
 * map entry apart.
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

public final class VoicemailsViewModel_HiltModules {
  private VoicemailsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel")
    public abstract ViewModel binds(VoicemailsViewModel vm);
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
      return "com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel";
    }
  }
}
