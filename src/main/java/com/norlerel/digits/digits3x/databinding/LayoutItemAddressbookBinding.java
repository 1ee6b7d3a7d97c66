/*
 * Declares the image and text views of the address book row layout, its bindable item, and the
 * entry points that create a binding for it. Concrete subclasses supply setItem and the refresh
 * logic. The inflate and bind overloads without a component argument forward to the ones that take
 * one, passing the library's default component. As a result, every creation path goes through
 * inflateInternal or ViewDataBinding.bind with the same layout resource.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.data.AddressBookStub;

public abstract class LayoutItemAddressbookBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  /**
   * Protected, so a subclass setter can assign it before asking for a rebind; getItem only reads
   * it and never triggers one.
   */
  @Bindable
  protected AddressBookStub mItem;

  /**
   * Keeps views the subclass has already located; no lookup happens here, so the order of the view
   * parameters must match the subclass's super call.
   */
  protected LayoutItemAddressbookBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView image, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.text = text;
  }

  public abstract void setItem(@Nullable AddressBookStub item);

  @Nullable
  public AddressBookStub getItem() {
    return mItem;
  }

  @NonNull
  public static LayoutItemAddressbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemAddressbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated row is added to root at once or only takes its
    // layout parameters from it.
    return ViewDataBinding.<LayoutItemAddressbookBinding>inflateInternal(inflater, R.layout.layout_item_addressbook, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutItemAddressbookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemAddressbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a hierarchy itself.
    return ViewDataBinding.<LayoutItemAddressbookBinding>inflateInternal(inflater, R.layout.layout_item_addressbook, null, false, component);
  }

  @NonNull
  public static LayoutItemAddressbookBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemAddressbookBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_item_addressbook; the cast relies on that layout
    // resolving to this binding class.
    return (LayoutItemAddressbookBinding)bind(component, view, R.layout.layout_item_addressbook);
  }
}
