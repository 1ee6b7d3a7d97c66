/*
 * Holds typed references to the five views of the contact search chip layout and two bindable
 * inputs, a contact and the contacts view model. It also supplies static factories that inflate or
 * attach that layout. The factories without a component argument pass DataBindingUtil's default
 * component to the overloads that take one. The setters are abstract, so the concrete subclass
 * records what changed and schedules a rebind; the getters only return the stored fields.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class ItemContactSearchChipBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ibRemove;

  @NonNull
  public final ImageView ivChipContact;

  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView tvAvatar;

  // Written by the concrete setItem; null is allowed and is handed to the view adapters as it is.
  @Bindable
  protected DigitsContact mItem;

  @Bindable
  protected ContactsViewModel mViewModel;

  // The views arrive already located by the subclass. _localFieldCount is the number of observable
  // slots the base class reserves for updateRegistration.
  protected ItemContactSearchChipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ibRemove, ImageView ivChipContact, ConstraintLayout relativeLayout, TextView text,
      TextView tvAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibRemove = ibRemove;
    this.ivChipContact = ivChipContact;
    this.relativeLayout = relativeLayout;
    this.text = text;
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
  public static ItemContactSearchChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactSearchChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters for the top-level view.
    return ViewDataBinding.<ItemContactSearchChipBinding>inflateInternal(inflater, R.layout.item_contact_search_chip, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactSearchChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactSearchChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout is not attached and its top-level view gets no layout
    // parameters from a container.
    return ViewDataBinding.<ItemContactSearchChipBinding>inflateInternal(inflater, R.layout.item_contact_search_chip, null, false, component);
  }

  public static ItemContactSearchChipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactSearchChipBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an item_contact_search_chip layout.
    return (ItemContactSearchChipBinding)bind(component, view, R.layout.item_contact_search_chip);
  }
}
