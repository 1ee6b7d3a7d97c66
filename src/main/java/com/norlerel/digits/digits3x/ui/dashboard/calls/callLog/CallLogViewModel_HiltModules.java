/*
 * Registers CallLogViewModel with Hilt's view model lookup through two Dagger modules. One binds
 * the class into a ViewModel map keyed by its fully qualified name. The other adds that same name
 * to a key set.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CallLogViewModel_HiltModules {
  private CallLogViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key must stay identical to the string KeyModule.provide returns, so that the map entry
     * and the key set match.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.dashboard.calls.callLog.CallLogViewModel")
    public abstract ViewModel binds(CallLogViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.dashboard.calls.callLog.CallLogViewModel";
    }
  }
}
