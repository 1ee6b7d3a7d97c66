/*
 * Provides the key-set string from KeyModule through one shared factory instance.
 */
package com.valsaro.uccapp.placepickerlibrary.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlacePickerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PlacePickerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class creates the single instance lazily; the factory has no state, so one shared
    // instance is enough.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if KeyModule.provide returns null.
    return Preconditions.checkNotNullFromProvides(PlacePickerViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PlacePickerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlacePickerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
