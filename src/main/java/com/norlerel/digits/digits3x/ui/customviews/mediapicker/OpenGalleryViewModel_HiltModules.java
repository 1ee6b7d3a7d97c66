/*
 * Registers OpenGalleryViewModel with Hilt's view-model lookup in two parts. KeyModule adds the
 * class name to the key set, and BindsModule puts the view model into the ViewModel map under that
 * same name, so a request by class name can find its binding.
 */
package com.norlerel.digits.digits3x.ui.customviews.mediapicker;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Generated modules to bind {@link OpenGalleryViewModel}. For internal use only.
 */
public final class OpenGalleryViewModel_HiltModules {
  private OpenGalleryViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // This string must stay equal to the @StringKey in BindsModule below.
      return "com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGalleryViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGalleryViewModel")
    public abstract ViewModel binds(OpenGalleryViewModel vm);
  }
}
