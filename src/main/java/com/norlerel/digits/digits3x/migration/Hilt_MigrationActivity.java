/*
 * Base for MigrationActivity that injects its dependencies once, as soon as the activity's Context
 * is available. It does this by asking the activity's own component holder for a MigrationActivity
 * injector.
 */
package com.norlerel.digits.digits3x.migration;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.norlerel.digits.digits3x.ui.base.BannerActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MigrationActivity extends BannerActivity  {
  /**
   * Ensures injection happens only once, even if inject() is reached again.
   */
  private boolean injected = false;

  Hilt_MigrationActivity() {
    // The listener is registered in the constructor, so it is in place before the context becomes
    // available.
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
    // The casts require this object to be both a GeneratedComponentManagerHolder and a
    // MigrationActivity; otherwise a ClassCastException is thrown.
    if (!injected) {
      injected = true;
      ((MigrationActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMigrationActivity((MigrationActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
