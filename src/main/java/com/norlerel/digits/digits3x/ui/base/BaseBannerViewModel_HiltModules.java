/*
 * Registers BaseBannerViewModel with Hilt's view model lookup through two modules, both keyed by
 * the class's fully qualified name.
 */
package com.norlerel.digits.digits3x.ui.base;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class BaseBannerViewModel_HiltModules {
  private BaseBannerViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the name to the key set Hilt uses to decide which view models it can inject.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the same string to this view model; the key here and the string in KeyModule must stay
     * identical, or the lookup will not match.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel")
    public abstract ViewModel binds(BaseBannerViewModel vm);
  }
}
