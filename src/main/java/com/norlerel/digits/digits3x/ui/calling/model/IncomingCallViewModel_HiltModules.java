/*
 * Registers IncomingCallViewModel with Hilt. KeyModule adds its fully qualified name to the key
 * set, and BindsModule binds the instance as a ViewModel under that name.
 */
package com.norlerel.digits.digits3x.ui.calling.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class IncomingCallViewModel_HiltModules {
  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.calling.model.IncomingCallViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key repeats KeyModule's string exactly; both must change together if the class is
     * renamed or moved.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.calling.model.IncomingCallViewModel")
    public abstract ViewModel binds(IncomingCallViewModel vm);
  }

  private IncomingCallViewModel_HiltModules() {
  }
}
