/*
 * Base for CallActivity that makes it inject itself: the constructor registers a listener that
 * calls inject() once the activity's context is available. inject() then fetches
 * CallActivity_GeneratedInjector from the activity's own component and hands it this activity.
 */
package com.norlerel.digits.digits3x.ui.calling;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.norlerel.digits.digits3x.ui.base.BannerActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CallActivity extends BannerActivity {
  private boolean injected = false;

  Hilt_CallActivity() {
    super();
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
    // The flag turns every call after the first into a no-op, so fields are set once.
    if (!injected) {
      injected = true;
      ((CallActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectCallActivity((CallActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
