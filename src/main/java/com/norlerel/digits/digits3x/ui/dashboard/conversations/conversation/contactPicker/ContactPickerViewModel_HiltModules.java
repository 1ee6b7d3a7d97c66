/*
 * Registers ContactPickerViewModel with Hilt's view model lookup through two Dagger modules,
 * grouped in a holder that cannot be instantiated. BindsModule puts the view model into a map of
 * ViewModel bindings keyed by its fully qualified class name, and KeyModule adds that same name to
 * a key set. The two strings are identical, so renaming or moving the class means updating both.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ContactPickerViewModel_HiltModules {
  private ContactPickerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerViewModel")
    public abstract ViewModel binds(ContactPickerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    @SuppressWarnings("KotlinInternal")
    public static String provide() {
      return "com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerViewModel";
    }
  }
}
