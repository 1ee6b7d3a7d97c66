/*
 * Base for MigrationCallActivity. It injects the activity's fields a single time when its Context
 * first becomes available, using the MigrationCallActivity injector taken from the activity's own
 * component.
 */
package com.norlerel.digits.digits3x.migration;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.norlerel.digits.digits3x.ui.base.BannerActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MigrationCallActivity extends BannerActivity {
  /**
   * Set before the injector call, so any further call to inject() does nothing.
   */
  private boolean injected = false;

  Hilt_MigrationCallActivity() {
    // Registered during construction, so the context-available event cannot pass before the
    // listener exists.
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
    // The unsafe casts fail with ClassCastException unless this object implements
    // GeneratedComponentManagerHolder and is a MigrationCallActivity.
    if (!injected) {
      injected = true;
      ((MigrationCallActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMigrationCallActivity((MigrationCallActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
