/*
 * A Hilt superclass whose inject targets NetworkSettingsActivity. The constructor registers a
 * listener that calls inject once the activity's context becomes available. inject then fetches
 * the generated component's injector and injects this object, at most once per instance.
 */
package com.norlerel.digits.digits3x.ui.settings;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.norlerel.digits.digits3x.ui.base.BannerActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NetworkSettingsActivity extends BannerActivity {
  /**
   * Stays false until the first inject call and is never reset.
   */
  private boolean injected = false;

  Hilt_NetworkSettingsActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag makes every call after the first a no-op, whether it comes from the listener or
    // from any other caller.
    if (!injected) {
      injected = true;
      // The generated component must implement NetworkSettingsActivity_GeneratedInjector;
      // otherwise this cast fails.
      NetworkSettingsActivity_GeneratedInjector _injector = ((NetworkSettingsActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<GeneratedComponentManagerHolder>unsafeCast(this)).generatedComponent());
      _injector.injectNetworkSettingsActivity(UnsafeCasts.<NetworkSettingsActivity>unsafeCast(this));
    }
  }
}
