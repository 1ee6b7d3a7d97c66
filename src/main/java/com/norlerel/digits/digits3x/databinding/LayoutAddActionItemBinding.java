/*
 * Gives typed access to the layout_add_action_item layout, whose only exposed view is the TextView
 * lable. It declares no bindable variables, so callers only inflate or bind it and then read the
 * view. The static methods route through ViewDataBinding with the layout id, and the overloads
 * without a component argument use DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class LayoutAddActionItemBinding extends ViewDataBinding {
  /**
   * Used as-is by callers; the subclass maps it from the layout's root view.
   */
  public final TextView lable;

  protected LayoutAddActionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView lable) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lable = lable;
  }

  @NonNull
  public static LayoutAddActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAddActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent supplies only layout parameters.
    return ViewDataBinding.<LayoutAddActionItemBinding>inflateInternal(inflater, R.layout.layout_add_action_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutAddActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAddActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no parent layout parameters are applied.
    return ViewDataBinding.<LayoutAddActionItemBinding>inflateInternal(inflater, R.layout.layout_add_action_item, null, false, component);
  }

  @NonNull
  public static LayoutAddActionItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAddActionItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a layout_add_action_item hierarchy for the cast to succeed.
    return (LayoutAddActionItemBinding)bind(component, view, R.layout.layout_add_action_item);
  }
}
