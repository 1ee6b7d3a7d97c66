/*
 * Registers CallLogDetailViewModel with Hilt's view model lookup in two parts. BindsModule adds
 * the bound instance to a map of ViewModel values keyed by the full class name. KeyModule adds the
 * same name to a key set. Both strings hold identical text, so changing one without the other
 * leaves the key set entry and the map entry apart.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CallLogDetailViewModel_HiltModules {
  private CallLogDetailViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailViewModel")
    public abstract ViewModel binds(CallLogDetailViewModel vm);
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
      return "com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailViewModel";
    }
  }
}
