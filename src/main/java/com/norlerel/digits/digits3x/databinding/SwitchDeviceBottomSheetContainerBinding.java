/*
 * Gives typed access to the RecyclerView in the switch_device_bottom_sheet_container layout; the
 * binding defines no variables. Every inflate or bind overload without a component argument
 * fetches DataBindingUtil's default component and forwards to its deprecated counterpart. Only
 * those counterparts name the layout resource, so all inflate and bind paths resolve to the same
 * layout.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.digits.digits3x.R;

public abstract class SwitchDeviceBottomSheetContainerBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView switchdevicesRecyclerView;

  /**
   * This class only stores the RecyclerView reference and sets nothing on it, such as an adapter.
   */
  protected SwitchDeviceBottomSheetContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView switchdevicesRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchdevicesRecyclerView = switchdevicesRecyclerView;
  }

  @NonNull
  public static SwitchDeviceBottomSheetContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated view is added to root at once or only takes root's
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static SwitchDeviceBottomSheetContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<SwitchDeviceBottomSheetContainerBinding>inflateInternal(inflater, R.layout.switch_device_bottom_sheet_container, root, attachToRoot, component);
  }

  @NonNull
  public static SwitchDeviceBottomSheetContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static SwitchDeviceBottomSheetContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent given, the result is attached nowhere until the caller adds it.
    return ViewDataBinding.<SwitchDeviceBottomSheetContainerBinding>inflateInternal(inflater, R.layout.switch_device_bottom_sheet_container, null, false, component);
  }

  @NonNull
  public static SwitchDeviceBottomSheetContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static SwitchDeviceBottomSheetContainerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works on a view already inflated from this layout instead of inflating a new one.
    return (SwitchDeviceBottomSheetContainerBinding)bind(component, view, R.layout.switch_device_bottom_sheet_container);
  }
}
