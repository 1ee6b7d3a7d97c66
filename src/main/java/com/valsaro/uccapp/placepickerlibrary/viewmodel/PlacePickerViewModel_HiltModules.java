/*
 * Registers PlacePickerViewModel with Hilt's view model support through two modules. One binds the
 * class into a map keyed by its fully qualified name, and the other adds that same name to a key
 * set.
 */
package com.valsaro.uccapp.placepickerlibrary.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PlacePickerViewModel_HiltModules {
  private PlacePickerViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap()
    @HiltViewModelMap
    @StringKey("com.valsaro.uccapp.placepickerlibrary.viewmodel.PlacePickerViewModel")
    public abstract ViewModel binds(PlacePickerViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Matches the @StringKey in BindsModule, so the key set and the map name the same view
      // model.
      return "com.valsaro.uccapp.placepickerlibrary.viewmodel.PlacePickerViewModel";
    }
  }
}
