/*
 * Exposes the progress bar of the signout_progress layout through a binding with no variables.
 * Overloads without a component look up DataBindingUtil's default one and delegate to the
 * deprecated overloads, which inflate or bind R.layout.signout_progress.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class SignoutProgressBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  /**
   * The subclass passes in the ProgressBar it found by id in the inflated views.
   */
  protected SignoutProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
  }

  @NonNull
  public static SignoutProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The hierarchy is inflated into root when attachToRoot is true; otherwise root, if not null,
    // only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static SignoutProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SignoutProgressBinding>inflateInternal(inflater, R.layout.signout_progress, root, attachToRoot, component);
  }

  @NonNull
  public static SignoutProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static SignoutProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the result stands alone until the caller adds it to a view.
    return ViewDataBinding.<SignoutProgressBinding>inflateInternal(inflater, R.layout.signout_progress, null, false, component);
  }

  @NonNull
  public static SignoutProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static SignoutProgressBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of an inflated signout_progress layout.
    return (SignoutProgressBinding)bind(component, view, R.layout.signout_progress);
  }
}
