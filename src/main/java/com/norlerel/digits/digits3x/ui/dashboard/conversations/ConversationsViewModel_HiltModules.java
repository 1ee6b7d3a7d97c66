/*
 * Registers ConversationsViewModel with Hilt's ViewModel lookup under its fully qualified class
 * name. BindsModule puts the instance into a map of ViewModels keyed by that string, and KeyModule
 * adds the same string to a key set. The two strings must match exactly for the entry to be found.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ConversationsViewModel_HiltModules {
  private ConversationsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsViewModel")
    public abstract ViewModel binds(ConversationsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsViewModel";
    }
  }
}
