/*
 * Declares the binding type for the contact_address_book_item layout, exposing its two text views,
 * its content container and one bindable AddressBook input set through an abstract setter. The
 * static inflate and bind overloads all resolve to that single layout id, and those without a
 * component argument use DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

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
import com.valsaro.android.sdk.contacts.data.models.AddressBook;

public abstract class ContactAddressBookItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView AddressBookName;

  @NonNull
  public final TextView accountEmail;

  @NonNull
  public final RelativeLayout contactContent;

  /**
   * May be null; the implementation then clears the name text.
   */
  @Bindable
  protected AddressBook mAddressBook;

  /**
   * Views are stored in parameter order, so a subclass must pass them in the same order.
   */
  protected ContactAddressBookItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView AddressBookName, TextView accountEmail, RelativeLayout contactContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.AddressBookName = AddressBookName;
    this.accountEmail = accountEmail;
    this.contactContent = contactContent;
  }

  public abstract void setAddressBook(@Nullable AddressBook addressBook);

  @Nullable
  public AddressBook getAddressBook() {
    return mAddressBook;
  }

  @NonNull
  public static ContactAddressBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the inflated view is not added to root, which then only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactAddressBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContactAddressBookItemBinding>inflateInternal(inflater, R.layout.contact_address_book_item, root, attachToRoot, component);
  }

  @NonNull
  public static ContactAddressBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactAddressBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root element's layout parameters are not applied.
    return ViewDataBinding.<ContactAddressBookItemBinding>inflateInternal(inflater, R.layout.contact_address_book_item, null, false, component);
  }

  public static ContactAddressBookItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactAddressBookItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from contact_address_book_item.
    return (ContactAddressBookItemBinding)bind(component, view, R.layout.contact_address_book_item);
  }
}
