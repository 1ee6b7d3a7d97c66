/*
 * Declares the binding contract for a single create-contact input row: an EditText and the
 * TextInputLayout that wraps it. It has three bindable variables, update, data and item, whose
 * setters a subclass implements; the getters return the stored fields. The static inflate and bind
 * factories build or attach the binding through ViewDataBinding with
 * layout_create_contact_input_item, defaulting to DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.data.AddressStub;

public abstract class LayoutCreateContactInputItemBinding extends ViewDataBinding {
  @NonNull
  public final EditText input;

  @NonNull
  public final TextInputLayout inputLayout;

  /**
   * A boxed Boolean, so it may be null; the header binding passes its primitive boolean in, which
   * is boxed automatically.
   */
  @Bindable
  protected Boolean mUpdate;

  /**
   * An integer code; the row's binding passes it to the hint, input-type and text-loading
   * adapters.
   */
  @Bindable
  protected Integer mData;

  /**
   * The AddressStub whose text the row loads into the input and keeps updated through a text
   * watcher.
   */
  @Bindable
  protected AddressStub mItem;

  /**
   * input and inputLayout are taken from the binding slots the subclass maps, and are final once
   * set here.
   */
  protected LayoutCreateContactInputItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText input, TextInputLayout inputLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.input = input;
    this.inputLayout = inputLayout;
  }

  public abstract void setUpdate(@Nullable Boolean update);

  @Nullable
  public Boolean getUpdate() {
    return mUpdate;
  }

  public abstract void setData(@Nullable Integer data);

  @Nullable
  public Integer getData() {
    return mData;
  }

  public abstract void setItem(@Nullable AddressStub item);

  @Nullable
  public AddressStub getItem() {
    return mItem;
  }

  @NonNull
  public static LayoutCreateContactInputItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCreateContactInputItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the row layout, optionally attaching it to root, and returns its binding cast to
    // this type.
    return ViewDataBinding.<LayoutCreateContactInputItemBinding>inflateInternal(inflater, R.layout.layout_create_contact_input_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCreateContactInputItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCreateContactInputItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment: the caller must insert the returned root view itself.
    return ViewDataBinding.<LayoutCreateContactInputItemBinding>inflateInternal(inflater, R.layout.layout_create_contact_input_item, null, false, component);
  }

  @NonNull
  public static LayoutCreateContactInputItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCreateContactInputItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from the row layout; a view from another layout does not yield
    // this binding type.
    return (LayoutCreateContactInputItemBinding)bind(component, view, R.layout.layout_create_contact_input_item);
  }
}
