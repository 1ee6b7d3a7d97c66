/*
 * Base type for the activity_device_lines binding: it exposes no view fields and no variables,
 * only the static ways to get an instance. inflate builds the views from
 * R.layout.activity_device_lines, and bind wraps a tree already inflated from it. The overloads
 * without a component supply DataBindingUtil's default one and forward to the deprecated
 * overloads, which call into ViewDataBinding.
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
 * Typed view holder for activity_device_lines: the line settings list host and, on wide screens, the detail host.
 */
public abstract class ActivityDeviceLinesBinding extends ViewDataBinding {
  /**
   * With no views exposed, only the component, the root and the observable field count pass to
   * ViewDataBinding; subclasses pass 0.
   */
  protected ActivityDeviceLinesBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityDeviceLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceLinesBinding>inflateInternal(inflater, R.layout.activity_device_lines, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceLinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent and attachToRoot false, so the caller must place the root
    // view.
    return ViewDataBinding.<ActivityDeviceLinesBinding>inflateInternal(inflater, R.layout.activity_device_lines, null, false, component);
  }

  public static ActivityDeviceLinesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeviceLinesBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDeviceLinesBinding)bind(component, view, R.layout.activity_device_lines);
  }
}
