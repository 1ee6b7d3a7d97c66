/*
 * Registers DialerViewModel with Hilt's view model map through two Dagger modules keyed by the
 * same class-name string. BindsModule adds the view model to the map under that key, and KeyModule
 * adds the key to a set of names. Both strings must stay identical and must match the view model's
 * fully qualified class name.
 */
package com.norlerel.digits.digits3x.ui.dialer;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DialerViewModel_HiltModules {
  private DialerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.dialer.DialerViewModel")
    public abstract ViewModel binds(DialerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.dialer.DialerViewModel";
    }
  }
}
