/*
 * Declares the binding type for the contact_additional_info_item layout: the header and text views
 * plus three bindable inputs (heading, value and a visibility flag) whose setters a subclass
 * implements. The static inflate and bind overloads all resolve to that one layout id, and those
 * without a component argument use DataBindingUtil's default component.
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

public abstract class ContactAdditionalInfoItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView header;

  @NonNull
  public final TextView text;

  @Bindable
  protected String mHeading;

  /**
   * Boxed so it can be null; the implementation unboxes null as false and hides the row.
   */
  @Bindable
  protected Boolean mIsVisible;

  @Bindable
  protected String mValue;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks; the views are stored
   * once and never reassigned.
   */
  protected ContactAdditionalInfoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView header, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
    this.text = text;
  }

  public abstract void setHeading(@Nullable String heading);

  @Nullable
  public Boolean getIsVisible() {
    return mIsVisible;
  }

  public abstract void setIsVisible(@Nullable Boolean isVisible);

  @Nullable
  public String getHeading() {
    return mHeading;
  }

  @Nullable
  public String getValue() {
    return mValue;
  }

  public abstract void setValue(@Nullable String value);

  @NonNull
  public static ContactAdditionalInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactAdditionalInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContactAdditionalInfoItemBinding>inflateInternal(inflater, R.layout.contact_additional_info_item, root, attachToRoot, component);
  }

  @NonNull
  public static ContactAdditionalInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactAdditionalInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so nothing is attached and the root element's layout parameters are
    // not applied.
    return ViewDataBinding.<ContactAdditionalInfoItemBinding>inflateInternal(inflater, R.layout.contact_additional_info_item, null, false, component);
  }

  public static ContactAdditionalInfoItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactAdditionalInfoItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from contact_additional_info_item.
    return (ContactAdditionalInfoItemBinding)bind(component, view, R.layout.contact_additional_info_item);
  }
}
