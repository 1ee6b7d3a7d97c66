/*
 * Declares the binding for the layout_state_zip_code layout. It exposes two included input-item
 * bindings (layoutState and layoutZip) and a line view. Its two variables are an AddressStub item
 * and an update flag. Subclasses implement both setters and pass the values to the included
 * bindings. The static inflate and bind factories build the concrete binding from the layout id.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.data.AddressStub;

public abstract class LayoutStateZipCodeBinding extends ViewDataBinding {
  /**
   * Both fields hold bindings of the same included layout_create_contact_input_item layout, one
   * instance per field.
   */
  @NonNull
  public final LayoutCreateContactInputItemBinding layoutState;

  @NonNull
  public final LayoutCreateContactInputItemBinding layoutZip;

  @NonNull
  public final View line;

  @Bindable
  protected AddressStub mItem;

  /**
   * A primitive, so getUpdate returns false until setUpdate is called.
   */
  @Bindable
  protected boolean mUpdate;

  /**
   * The two included bindings are built before this constructor runs and are passed in already
   * bound to their views.
   */
  protected LayoutStateZipCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutCreateContactInputItemBinding layoutState,
      LayoutCreateContactInputItemBinding layoutZip, View line) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutState = layoutState;
    this.layoutZip = layoutZip;
    this.line = line;
  }

  public abstract void setItem(@Nullable AddressStub item);

  @Nullable
  public AddressStub getItem() {
    return mItem;
  }

  public abstract void setUpdate(boolean update);

  public boolean getUpdate() {
    return mUpdate;
  }

  @NonNull
  public static LayoutStateZipCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. The four-argument overload is the one that inflates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutStateZipCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutStateZipCodeBinding>inflateInternal(inflater, R.layout.layout_state_zip_code, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutStateZipCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutStateZipCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false attach, the tree comes back detached from any view group.
    return ViewDataBinding.<LayoutStateZipCodeBinding>inflateInternal(inflater, R.layout.layout_state_zip_code, null, false, component);
  }

  public static LayoutStateZipCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutStateZipCodeBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutStateZipCodeBinding)bind(component, view, R.layout.layout_state_zip_code);
  }
}
