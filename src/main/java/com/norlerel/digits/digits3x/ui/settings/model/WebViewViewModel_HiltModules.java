/*
 * Registers WebViewViewModel with Hilt's view-model lookup through two Dagger modules. BindsModule
 * places the class in a string-keyed map of ViewModel instances. KeyModule adds the same fully
 * qualified class name to the Hilt key set.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class WebViewViewModel_HiltModules {
  private WebViewViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key and the literal in KeyModule.provide must stay identical, so change both
     * together if the class is renamed or moved.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.settings.model.WebViewViewModel")
    public abstract ViewModel binds(WebViewViewModel webviewviewmodel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds a single class-name String to the multibound key set shared with other view models.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide(
        ) {
      return "com.norlerel.digits.digits3x.ui.settings.model.WebViewViewModel";
    }
  }
}
