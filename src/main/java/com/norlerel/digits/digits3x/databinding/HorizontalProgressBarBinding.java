/*
 * Gives typed access to the three square views of the horizontal_progress_bar layout, with static
 * factories that create or attach such a binding. The inflate overloads without a component add
 * DataBindingUtil's default component and forward to the deprecated ones, which call
 * inflateInternal with R.layout.horizontal_progress_bar. The two bind overloads do the same for a
 * view that already exists.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

/**
 * Typed handle on horizontal_progress_bar: the three squares HorizontalProgressBar animates in
 * turn; no variables.
 */
public abstract class HorizontalProgressBarBinding extends ViewDataBinding {
  @NonNull
  public final View square0;

  @NonNull
  public final View square1;

  @NonNull
  public final View square2;

  /**
   * Subclasses pass the squares in index order, and each is stored once in a final field.
   */
  protected HorizontalProgressBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View square0, View square1, View square2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.square0 = square0;
    this.square1 = square1;
    this.square2 = square2;
  }

  @NonNull
  public static HorizontalProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HorizontalProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters.
    return ViewDataBinding.<HorizontalProgressBarBinding>inflateInternal(inflater, R.layout.horizontal_progress_bar, root, attachToRoot, component);
  }

  @NonNull
  public static HorizontalProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HorizontalProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HorizontalProgressBarBinding>inflateInternal(inflater, R.layout.horizontal_progress_bar, null, false, component);
  }

  @NonNull
  public static HorizontalProgressBarBinding bind(@NonNull View view) {
    // Uses DataBindingUtil's default component, which is null when no default has been set.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HorizontalProgressBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of horizontal_progress_bar, because the result is cast to this
    // type.
    return (HorizontalProgressBarBinding)bind(component, view, R.layout.horizontal_progress_bar);
  }
}
