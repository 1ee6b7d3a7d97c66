/*
 * Hooks PassCodeUnlockViewModel into Hilt's view-model lookup. KeyModule adds the class name to
 * the key set, and BindsModule maps that same name to the view model.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PassCodeUnlockViewModel_HiltModules {
  private PassCodeUnlockViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.settings.model.PassCodeUnlockViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key must equal KeyModule's string and the class's fully qualified name, or the key-set
     * and map entries will not match.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.settings.model.PassCodeUnlockViewModel")
    public abstract ViewModel binds(PassCodeUnlockViewModel vm);
  }
}
