/*
 * Exposes KeyModule.provide as a Factory of String. get and the static provide both return the
 * module's class-name string after a null check that throws on null.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CallLogDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CallLogDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CallLogDetailViewModel_HiltModules.KeyModule.provide());
  }

  // The JVM loads this holder only on its first use, so create builds the single shared factory
  // lazily and without explicit locking.
  private static final class InstanceHolder {
    private static final CallLogDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CallLogDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
