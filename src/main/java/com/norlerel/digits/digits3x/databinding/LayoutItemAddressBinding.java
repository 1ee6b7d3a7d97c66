/*
 * Gives typed access to the address row's two text views and its address variable. The binding is
 * created either by inflating layout_item_address or by binding a view that was already inflated.
 * Every overload without a component argument passes the default component to the deprecated one,
 * and the concrete subclass supplies setAddress.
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
import com.valsaro.android.sdk.contacts.data.models.Address;

/**
 * Binding for layout_item_address: one postal address on the contact details screen, title and address line.
 */
public abstract class LayoutItemAddressBinding extends ViewDataBinding {
  @NonNull
  public final TextView addressLine1;

  @NonNull
  public final TextView title;

  @Bindable
  protected Address mAddress;

  protected LayoutItemAddressBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView addressLine1, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressLine1 = addressLine1;
    this.title = title;
  }

  public abstract void setAddress(@Nullable Address address);

  @Nullable
  public Address getAddress() {
    // Returns mAddress, which stays null until a setter stores an address.
    return mAddress;
  }

  @NonNull
  public static LayoutItemAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the new root is added to root; otherwise root is only used for
    // layout parameters.
    return ViewDataBinding.<LayoutItemAddressBinding>inflateInternal(inflater, R.layout.layout_item_address, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutItemAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the root view to a
    // container itself.
    return ViewDataBinding.<LayoutItemAddressBinding>inflateInternal(inflater, R.layout.layout_item_address, null, false, component);
  }

  @NonNull
  public static LayoutItemAddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemAddressBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of an inflated layout_item_address.
    return (LayoutItemAddressBinding)bind(component, view, R.layout.layout_item_address);
  }
}
