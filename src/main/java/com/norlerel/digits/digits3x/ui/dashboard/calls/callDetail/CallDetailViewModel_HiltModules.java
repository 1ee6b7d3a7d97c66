/*
 * Registers CallDetailViewModel with Hilt's view model lookup through two Dagger modules. One
 * binds the class into a ViewModel map keyed by its fully qualified name. The other contributes
 * that same name to a key set.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CallDetailViewModel_HiltModules {
  private CallDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key here and the string KeyModule.provide returns must stay identical; otherwise the
     * map entry and the key set no longer line up.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel")
    public abstract ViewModel binds(CallDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel";
    }
  }
}
