/*
 * Abstract binding for the line management layout. It holds five view references, four text views
 * including a title plus a divider view, and one bindable LineManagementViewModel with an abstract
 * setter and a plain getter. Its static inflate and bind helpers all target
 * R.layout.line_management_fragment. LineManagementFragmentBindingImpl below fills these fields
 * from the mapped views and implements setViewModel.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.settings.LineManagementViewModel;

public abstract class LineManagementFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View linePermissionsDivider;

  @NonNull
  public final TextView textViewDeviceLine;

  @NonNull
  public final TextView textViewLinePermissions;

  @NonNull
  public final TextView textViewNetwork;

  @NonNull
  public final TextView title;

  /**
   * The concrete binding reads this field both during binding and inside each click callback, so
   * changing it through setViewModel also changes where later clicks go.
   */
  @Bindable
  protected LineManagementViewModel mViewModel;

  /**
   * Argument order must match the order in which the concrete class passes its mapped views, since
   * every parameter is positional.
   */
  protected LineManagementFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View linePermissionsDivider, TextView textViewDeviceLine,
      TextView textViewLinePermissions, TextView textViewNetwork, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linePermissionsDivider = linePermissionsDivider;
    this.textViewDeviceLine = textViewDeviceLine;
    this.textViewLinePermissions = textViewLinePermissions;
    this.textViewNetwork = textViewNetwork;
    this.title = title;
  }

  /**
   * In LineManagementFragmentBindingImpl this stores the model, sets dirty bit 0x2, notifies
   * property id 111 and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable LineManagementViewModel viewModel);

  @Nullable
  public LineManagementViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component; root gives layout params and, if attachToRoot is true, takes the
   * inflated view as a child.
   */
  @NonNull
  public static LineManagementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object and is used by the
   * DataBinding library to pass the DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LineManagementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LineManagementFragmentBinding>inflateInternal(inflater, R.layout.line_management_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, leaving the view detached for the caller to attach.
   */
  @NonNull
  public static LineManagementFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object and is used by the
   * DataBinding library to pass the DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LineManagementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LineManagementFragmentBinding>inflateInternal(inflater, R.layout.line_management_fragment, null, false, component);
  }

  /**
   * Binds an existing view from line_management_fragment rather than inflating a new one.
   */
  public static LineManagementFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object and is used by the
   * DataBinding library to pass the DataBindingComponent.
   */
  @Deprecated
  public static LineManagementFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (LineManagementFragmentBinding)bind(component, view, R.layout.line_management_fragment);
  }
}
