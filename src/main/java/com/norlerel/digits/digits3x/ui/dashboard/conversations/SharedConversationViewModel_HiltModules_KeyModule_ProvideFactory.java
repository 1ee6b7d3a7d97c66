/*
 * Supplies the view model's key string through one shared factory instance. get and provide both
 * return KeyModule.provide's value and throw if it were null. InstanceHolder delays building that
 * single instance until create first touches it.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedConversationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SharedConversationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SharedConversationViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SharedConversationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedConversationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
