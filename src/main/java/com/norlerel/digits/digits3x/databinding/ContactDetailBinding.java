/*
 * Declares the binding type for the contact_detail layout: a RecyclerView, an image, a name text
 * and an avatar text view, plus three bindable inputs, a ContactsViewModel, the DigitsContact item
 * and a PhoneHolder.OnPhoneSelected callback. The setters are abstract for a subclass to
 * implement, and each getter returns the last stored value, which may be null. The static inflate
 * and bind overloads all resolve to the contact_detail layout and use DataBindingUtil's default
 * component when none is given.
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
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.PhoneHolder;
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

public abstract class ContactDetailBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView callDetailsInternalRecyclerView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView tvAvatar;

  @Bindable
  protected ContactsViewModel mViewModel;

  @Bindable
  protected DigitsContact mItem;

  @Bindable
  protected PhoneHolder.OnPhoneSelected mOnPhoneSelected;

  /**
   * Views are stored once in parameter order, so a subclass must pass the recycler view, image,
   * name and avatar text in that order.
   */
  protected ContactDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView callDetailsInternalRecyclerView, ImageView image, TextView name,
      TextView tvAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.callDetailsInternalRecyclerView = callDetailsInternalRecyclerView;
    this.image = image;
    this.name = name;
    this.tvAvatar = tvAvatar;
  }

  public abstract void setViewModel(@Nullable ContactsViewModel viewModel);

  @Nullable
  public ContactsViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setItem(@Nullable DigitsContact item);

  @Nullable
  public DigitsContact getItem() {
    return mItem;
  }

  public abstract void setOnPhoneSelected(@Nullable PhoneHolder.OnPhoneSelected onPhoneSelected);

  @Nullable
  public PhoneHolder.OnPhoneSelected getOnPhoneSelected() {
    return mOnPhoneSelected;
  }

  @NonNull
  public static ContactDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the new view is added to root or root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContactDetailBinding>inflateInternal(inflater, R.layout.contact_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ContactDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so nothing is attached and the root element's layout parameters are
    // not applied.
    return ViewDataBinding.<ContactDetailBinding>inflateInternal(inflater, R.layout.contact_detail, null, false, component);
  }

  public static ContactDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from contact_detail.
    return (ContactDetailBinding)bind(component, view, R.layout.contact_detail);
  }
}
