/*
 * Base binding for the progress_item layout: it holds the one progress bar view and offers static
 * factories. The inflate overloads without a component pass DataBindingUtil's default component.
 * The two inflate forms differ only in whether a parent and attach flag are given, and bind wraps
 * a view already inflated from this layout.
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

public abstract class ProgressItemBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  protected ProgressItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ProgressItemBinding>inflateInternal(inflater, R.layout.progress_item, root, attachToRoot, component);
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // view hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProgressItemBinding>inflateInternal(inflater, R.layout.progress_item, null, false, component);
  }

  /**
   * Uses the default component; the cast in the two-argument form expects the view to come from
   * progress_item.
   */
  public static ProgressItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProgressItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ProgressItemBinding)bind(component, view, R.layout.progress_item);
  }
}
