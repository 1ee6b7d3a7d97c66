/*
 * Holds the inflated root of the nnl_asm_native_fps_activity_main layout, which has no bound child
 * views, and exposes it as a LinearLayout.
 */
package com.dorrotro.android.client.asm.authui.fps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valsaro.asdkfat.R;

/**
 * View binding for nnl_asm_native_fps_activity_main
 */
public final class NnlAsmNativeFpsActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private NnlAsmNativeFpsActivityMainBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NnlAsmNativeFpsActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NnlAsmNativeFpsActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still applies the parent's layout parameters, and the view
    // is then added explicitly; attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.nnl_asm_native_fps_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NnlAsmNativeFpsActivityMainBinding bind(@NonNull View rootView) {
    // An explicit check gives a named failure for null; a root that is not a LinearLayout fails
    // the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NnlAsmNativeFpsActivityMainBinding((LinearLayout) rootView);
  }
}
