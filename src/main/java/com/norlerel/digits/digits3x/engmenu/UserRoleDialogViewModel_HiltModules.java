/*
 * Registers UserRoleDialogViewModel with Hilt under its fully qualified class name. BindsModule
 * puts the view model into the ViewModel map under that key, and KeyModule adds the same string to
 * the key set. The two strings must stay identical, or the map and the key set would no longer
 * match.
 */
package com.norlerel.digits.digits3x.engmenu;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class UserRoleDialogViewModel_HiltModules {
  private UserRoleDialogViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.engmenu.UserRoleDialogViewModel")
    public abstract ViewModel binds(UserRoleDialogViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must equal the StringKey on BindsModule.binds above.
      return "com.norlerel.digits.digits3x.engmenu.UserRoleDialogViewModel";
    }
  }
}
