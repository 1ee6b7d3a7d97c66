/*
 * Registers ContactDetailsViewModel with Hilt's view model lookup in two halves. KeyModule adds
 * the class name to the key set, and BindsModule enters the view model into the map under that
 * same string. The two strings must match exactly so the key and the map entry name one view
 * model.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ContactDetailsViewModel_HiltModules {
  /**
   * Private constructor keeps this container of nested modules from being instantiated.
   */
  private ContactDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.ContactDetailsViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Exposes the injected view model as a plain ViewModel under its full class name.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.ContactDetailsViewModel")
    public abstract ViewModel binds(ContactDetailsViewModel vm);
  }
}
