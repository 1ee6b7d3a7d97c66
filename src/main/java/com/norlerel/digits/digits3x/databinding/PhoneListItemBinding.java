/*
 * Declares the typed handle for the phone_list_item layout: two TextViews and one bindable PhoneNo
 * item, with setItem left to a subclass. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.phone_list_item, and the bind overloads wrap a
 * view that is already inflated. Forms without a component pass
 * DataBindingUtil.getDefaultComponent().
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
import com.valsaro.android.sdk.contacts.data.models.PhoneNo;

public abstract class PhoneListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView textPhoneNumber;

  /**
   * May be null. getItem returns it exactly as stored, with no copy or check.
   */
  @Bindable
  protected PhoneNo mItem;

  protected PhoneListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView text1, TextView textPhoneNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text1 = text1;
    this.textPhoneNumber = textPhoneNumber;
  }

  public abstract void setItem(@Nullable PhoneNo item);

  @Nullable
  public PhoneNo getItem() {
    return mItem;
  }

  @NonNull
  public static PhoneListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PhoneListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root. root also supplies the layout params
    // the view is inflated against.
    return ViewDataBinding.<PhoneListItemBinding>inflateInternal(inflater, R.layout.phone_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static PhoneListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PhoneListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, for callers that add the view themselves.
    return ViewDataBinding.<PhoneListItemBinding>inflateInternal(inflater, R.layout.phone_list_item, null, false, component);
  }

  public static PhoneListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PhoneListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from phone_list_item.
    return (PhoneListItemBinding)bind(component, view, R.layout.phone_list_item);
  }
}
