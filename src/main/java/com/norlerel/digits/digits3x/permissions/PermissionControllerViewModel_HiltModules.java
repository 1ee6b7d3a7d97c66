/*
 * Pairs a key module and a binds module so Hilt can find PermissionControllerViewModel by its
 * fully qualified class name. KeyModule adds the name to the key set, and BindsModule maps the
 * same string to the instance as a ViewModel. Both string literals must stay identical.
 */
package com.norlerel.digits.digits3x.permissions;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PermissionControllerViewModel_HiltModules {
  private PermissionControllerViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.norlerel.digits.digits3x.permissions.PermissionControllerViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.permissions.PermissionControllerViewModel")
    public abstract ViewModel binds(PermissionControllerViewModel vm);
  }
}
