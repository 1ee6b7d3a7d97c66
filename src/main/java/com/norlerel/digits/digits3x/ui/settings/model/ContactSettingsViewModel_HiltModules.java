/*
 * Registers ContactSettingsViewModel with Hilt's view model lookup. BindsModule puts it into the
 * ViewModel map under its fully qualified class name, and KeyModule adds the same name to the key
 * set.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ContactSettingsViewModel_HiltModules {
  private ContactSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This string key and the one from KeyModule.provide must stay identical for the two entries
     * to match.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel")
    public abstract ViewModel binds(ContactSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel";
    }
  }
}
