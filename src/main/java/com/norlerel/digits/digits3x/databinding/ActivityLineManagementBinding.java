/*
 * Gives a typed handle for the activity_line_management layout that exposes no views and no
 * variables, only the inherited binding behavior. The static factories either inflate the layout
 * through ViewDataBinding.inflateInternal or attach to an existing view through
 * ViewDataBinding.bind. The component-free overloads fill in DataBindingUtil's default component.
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
 * Typed view holder for activity_line_management: the master host and, on wide screens, the detail host.
 */
public abstract class ActivityLineManagementBinding extends ViewDataBinding {
  /**
   * Subclasses pass a local field count of 0, as no observable fields are tracked.
   */
  protected ActivityLineManagementBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityLineManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a parent with attachToRoot false gives the root layout params from that parent
    // without adding it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLineManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLineManagementBinding>inflateInternal(inflater, R.layout.activity_line_management, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLineManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLineManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLineManagementBinding>inflateInternal(inflater, R.layout.activity_line_management, null, false, component);
  }

  public static ActivityLineManagementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLineManagementBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells DataBindingUtil which binding class to build for the view; the cast
    // narrows the general result to this type.
    return (ActivityLineManagementBinding)bind(component, view, R.layout.activity_line_management);
  }
}
