/*
 * Declares the views and bindable variables of the contact_item layout, plus static factories that
 * inflate or bind it. Callers get an instance through inflate or bind and then supply a
 * DigitsContact and a ContactsViewModel through the abstract setters, whose implementation stores
 * each value in the protected fields and refreshes the views. The getters only return those
 * fields, so they give whatever the last setter call stored, or null before any call.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

public abstract class ContactItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout contactContent;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textDisplayName;

  @NonNull
  public final TextView textPhoneNumber;

  @NonNull
  public final TextView tvAvatar;

  /**
   * Holds the last value given to setItem; the implementation reads it when rebinding.
   */
  @Bindable
  protected DigitsContact mItem;

  @Bindable
  protected ContactsViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable objects the implementation watches; the view
   * arguments arrive already looked up from the inflated layout.
   */
  protected ContactItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout contactContent, ImageView imageView, TextView textDisplayName,
      TextView textPhoneNumber, TextView tvAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactContent = contactContent;
    this.imageView = imageView;
    this.textDisplayName = textDisplayName;
    this.textPhoneNumber = textPhoneNumber;
    this.tvAvatar = tvAvatar;
  }

  public abstract void setItem(@Nullable DigitsContact item);

  @Nullable
  public DigitsContact getItem() {
    return mItem;
  }

  public abstract void setViewModel(@Nullable ContactsViewModel viewModel);

  @Nullable
  public ContactsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component; as with LayoutInflater, attachToRoot has effect
    // only when root is not null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.contact_item and returns the binding created for that view
    // tree.
    return ViewDataBinding.<ContactItemBinding>inflateInternal(inflater, R.layout.contact_item, root, attachToRoot, component);
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the inflated row is attached nowhere, and the caller must add it to a
    // container itself.
    return ViewDataBinding.<ContactItemBinding>inflateInternal(inflater, R.layout.contact_item, null, false, component);
  }

  public static ContactItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an already inflated view of contact_item; the cast depends on the
    // view coming from that layout.
    return (ContactItemBinding) bind(component, view, R.layout.contact_item);
  }
}
