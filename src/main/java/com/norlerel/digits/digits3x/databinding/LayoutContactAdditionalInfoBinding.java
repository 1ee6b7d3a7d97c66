/*
 * Declares the typed binding for the contact additional-info layout. It holds one bound contact
 * and offers static factories that either inflate that layout or attach to a view that is already
 * inflated. Each inflate and bind overload without a component argument forwards to its deprecated
 * twin with DataBindingUtil's default component. Those twins pass the layout resource to
 * ViewDataBinding, which builds the concrete binding.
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
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

public abstract class LayoutContactAdditionalInfoBinding extends ViewDataBinding {
  @Bindable
  protected DigitsContact mContact;

  protected LayoutContactAdditionalInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations must store the value and schedule a rebind. Null is accepted.
   */
  public abstract void setContact(@Nullable DigitsContact contact);

  @Nullable
  public DigitsContact getContact() {
    return mContact;
  }

  @NonNull
  public static LayoutContactAdditionalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutContactAdditionalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root. The generic call returns
    // the result already typed as this binding.
    return ViewDataBinding.<LayoutContactAdditionalInfoBinding>inflateInternal(inflater, R.layout.layout_contact_additional_info, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutContactAdditionalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutContactAdditionalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view itself.
    return ViewDataBinding.<LayoutContactAdditionalInfoBinding>inflateInternal(inflater, R.layout.layout_contact_additional_info, null, false, component);
  }

  public static LayoutContactAdditionalInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LayoutContactAdditionalInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view that was already inflated. The layout resource is passed so the matching
    // binding class is built, and the result is cast to this type.
    return (LayoutContactAdditionalInfoBinding)bind(component, view, R.layout.layout_contact_additional_info);
  }
}
