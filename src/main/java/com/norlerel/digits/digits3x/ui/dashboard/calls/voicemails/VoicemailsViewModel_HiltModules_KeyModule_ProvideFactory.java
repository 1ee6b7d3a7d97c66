/*
 * Exposes KeyModule.provide as a Factory of String. get and the static provide return the
 * class-name string after a null check that throws on null.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VoicemailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VoicemailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(VoicemailsViewModel_HiltModules.KeyModule.provide());
  }

  // The holder class loads on first access, so create builds its single shared factory lazily and
  // without locking.
  private static final class InstanceHolder {
    private static final VoicemailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VoicemailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
