/*
 * Declares the two bound views of a Bluetooth device row and its two bindable inputs, a
 * BluetoothDevice and a BluetoothDevicesAdapter.Listener. It also provides factories that inflate
 * R.layout.list_item_bluetooth or bind an existing view of that layout. The setters are abstract,
 * so the concrete subclass decides how a change reaches the views; the getters return the stored
 * value, which is null until set. Each overload without a component uses DataBindingUtil's default
 * component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.calling.BluetoothDevicesAdapter;

public abstract class ListItemBluetoothBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bluetoothItem;

  @NonNull
  public final TextView text;

  /**
   * Holds the last value given to setDevice; the row's text shows this device's name.
   */
  @Bindable
  protected BluetoothDevice mDevice;

  /**
   * Holds the last value given to setListener; the row reads it when clicked.
   */
  @Bindable
  protected BluetoothDevicesAdapter.Listener mListener;

  /**
   * The concrete subclass passes the layout root as bluetoothItem and the text view as text; this
   * constructor only stores them.
   */
  protected ListItemBluetoothBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bluetoothItem, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bluetoothItem = bluetoothItem;
    this.text = text;
  }

  public abstract void setDevice(@Nullable BluetoothDevice device);

  @Nullable
  public BluetoothDevice getDevice() {
    return mDevice;
  }

  public abstract void setListener(@Nullable BluetoothDevicesAdapter.Listener listener);

  @Nullable
  public BluetoothDevicesAdapter.Listener getListener() {
    return mListener;
  }

  @NonNull
  public static ListItemBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot keeps LayoutInflater's meaning.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ListItemBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemBluetoothBinding>inflateInternal(inflater, R.layout.list_item_bluetooth, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ListItemBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the caller adds the row to a container itself.
    return ViewDataBinding.<ListItemBluetoothBinding>inflateInternal(inflater, R.layout.list_item_bluetooth, null, false, component);
  }

  public static ListItemBluetoothBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ListItemBluetoothBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from list_item_bluetooth, because bind resolves the
    // binding by that layout id.
    return (ListItemBluetoothBinding)bind(component, view, R.layout.list_item_bluetooth);
  }
}
