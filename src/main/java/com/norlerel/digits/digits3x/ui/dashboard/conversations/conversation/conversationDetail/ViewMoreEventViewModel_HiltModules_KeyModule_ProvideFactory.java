/*
 * Hands Dagger the ViewMoreEventViewModel key string by calling KeyModule.provide and passing the
 * result through checkNotNullFromProvides, which rejects null. It keeps no state, so create
 * returns one shared instance held lazily in InstanceHolder.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewMoreEventViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ViewMoreEventViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ViewMoreEventViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ViewMoreEventViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ViewMoreEventViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
