/*
 * Supplies the view model key string through a single shared factory instance and checks that the
 * string is non-null.
 */
package com.norlerel.digits.digits3x.ui.lineActivation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LineActivationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LineActivationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // checkNotNullFromProvides throws a NullPointerException if KeyModule.provide returns null.
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(LineActivationViewModel_HiltModules.KeyModule.provide());
  }

  // Class initialization creates INSTANCE once, on the first call to create.
  private static final class InstanceHolder {
    private static final LineActivationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LineActivationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
