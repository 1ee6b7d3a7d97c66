/*
 * Declares the views and the single bindable input, a RegisteredDevices value, of a row that holds
 * an image button, a switchDevice layout and a device name text. It also offers factories that
 * inflate R.layout.list_item_icon_and_text or bind an existing view of that layout. setDevice is
 * abstract, so the concrete subclass decides how the value reaches the views, while getDevice
 * returns the stored value, which is null until set. Each overload without a component forwards to
 * its deprecated twin using DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.registrationManager.RegisteredDevices;
import com.norlerel.digits.digits3x.R;

public abstract class ListItemIconAndTextBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final ConstraintLayout switchDevice;

  @NonNull
  public final TextView switchDeviceName;

  /**
   * Holds the last value given to setDevice.
   */
  @Bindable
  protected RegisteredDevices mDevice;

  /**
   * Stores the three views handed in by the concrete subclass; nothing is looked up here.
   */
  protected ListItemIconAndTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton imageButton, ConstraintLayout switchDevice, TextView switchDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageButton = imageButton;
    this.switchDevice = switchDevice;
    this.switchDeviceName = switchDeviceName;
  }

  public abstract void setDevice(@Nullable RegisteredDevices device);

  @Nullable
  public RegisteredDevices getDevice() {
    return mDevice;
  }

  @NonNull
  public static ListItemIconAndTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; with attachToRoot false, the caller must add the returned root to a
    // parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ListItemIconAndTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemIconAndTextBinding>inflateInternal(inflater, R.layout.list_item_icon_and_text, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemIconAndTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ListItemIconAndTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the row is not added to any view group.
    return ViewDataBinding.<ListItemIconAndTextBinding>inflateInternal(inflater, R.layout.list_item_icon_and_text, null, false, component);
  }

  public static ListItemIconAndTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ListItemIconAndTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from list_item_icon_and_text, because bind resolves
    // the binding by that layout id.
    return (ListItemIconAndTextBinding)bind(component, view, R.layout.list_item_icon_and_text);
  }
}
