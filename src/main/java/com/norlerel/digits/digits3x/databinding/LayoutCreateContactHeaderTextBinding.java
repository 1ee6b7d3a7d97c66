/*
 * Declares the binding contract for the contact header text layout. It exposes seven bindings of
 * the shared input-item layout (first name, job title, last name, nick name, organization, prefix,
 * suffix) as final fields set once in the constructor. It also declares two bindable variables,
 * update and contact, whose setters a subclass supplies. The static inflate and bind factories all
 * end in ViewDataBinding with layout_create_contact_header_text; the overloads without a component
 * argument pass DataBindingUtil's default component.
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

public abstract class LayoutCreateContactHeaderTextBinding extends ViewDataBinding {
  /**
   * Each of these fields is the binding of one included input-item row; the subclass picks each
   * from its slot in the bindings array and passes it in.
   */
  @NonNull
  public final LayoutCreateContactInputItemBinding layoutFirstName;

  @NonNull
  public final LayoutCreateContactInputItemBinding layoutJobTitle;

  @NonNull
  public final LayoutCreateContactInputItemBinding layoutLastName;

  @NonNull
  public final LayoutCreateContactInputItemBinding layoutNickName;

  @NonNull
  public final LayoutCreateContactInputItemBinding layoutOrganization;

  @NonNull
  public final LayoutCreateContactInputItemBinding layoutPrefix;

  @NonNull
  public final LayoutCreateContactInputItemBinding layoutSuffix;

  /**
   * The subclass's setUpdate writes this value, and executeBindings copies it into every
   * input-item binding.
   */
  @Bindable
  protected boolean mUpdate;

  /**
   * Read back through getContact; the subclass's setter only stores it here.
   */
  @Bindable
  protected DigitsContact mContact;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; for this layout the
   * subclass passes 7, one per included row.
   */
  protected LayoutCreateContactHeaderTextBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LayoutCreateContactInputItemBinding layoutFirstName,
      LayoutCreateContactInputItemBinding layoutJobTitle,
      LayoutCreateContactInputItemBinding layoutLastName,
      LayoutCreateContactInputItemBinding layoutNickName,
      LayoutCreateContactInputItemBinding layoutOrganization,
      LayoutCreateContactInputItemBinding layoutPrefix,
      LayoutCreateContactInputItemBinding layoutSuffix) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutFirstName = layoutFirstName;
    this.layoutJobTitle = layoutJobTitle;
    this.layoutLastName = layoutLastName;
    this.layoutNickName = layoutNickName;
    this.layoutOrganization = layoutOrganization;
    this.layoutPrefix = layoutPrefix;
    this.layoutSuffix = layoutSuffix;
  }

  /**
   * Subclasses must set mUpdate and schedule a rebind so the value reaches the child rows.
   */
  public abstract void setUpdate(boolean update);

  public boolean getUpdate() {
    return mUpdate;
  }

  public abstract void setContact(@Nullable DigitsContact contact);

  @Nullable
  public DigitsContact getContact() {
    return mContact;
  }

  /**
   * Uses the default binding component and lets the caller choose whether the inflated view is
   * attached to root.
   */
  @NonNull
  public static LayoutCreateContactHeaderTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCreateContactHeaderTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns its binding, cast to this type.
    return ViewDataBinding.<LayoutCreateContactHeaderTextBinding>inflateInternal(inflater, R.layout.layout_create_contact_header_text, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCreateContactHeaderTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCreateContactHeaderTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the root view to a
    // hierarchy.
    return ViewDataBinding.<LayoutCreateContactHeaderTextBinding>inflateInternal(inflater, R.layout.layout_create_contact_header_text, null, false, component);
  }

  @NonNull
  public static LayoutCreateContactHeaderTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCreateContactHeaderTextBinding bind(@NonNull View view,
      @Nullable Object component) {
    // bind wraps a view already inflated from this layout; the cast relies on the view coming from
    // layout_create_contact_header_text.
    return (LayoutCreateContactHeaderTextBinding)bind(component, view, R.layout.layout_create_contact_header_text);
  }
}
