/*
 * Declares the binding type for the hidden-contacts layout: a fast-scroll recycler view plus a
 * ContactsViewModel variable. The static inflate and bind methods all go through the library with
 * this layout's id, and a concrete subclass supplies the setter.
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
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.norlerel.digits.digits3x.util.IndexFastScrollRecyclerView;

/**
 * The concrete subclass built by inflate or bind provides setContactViewModel.
 */
public abstract class FragmentHiddenContactsBinding extends ViewDataBinding {
  /**
   * Set once in the constructor from the view found in the inflated layout.
   */
  @NonNull
  public final IndexFastScrollRecyclerView rvHiddenContacts;

  /**
   * Holds the last value passed to the setter; it is null until one is given.
   */
  @Bindable
  protected ContactsViewModel mContactViewModel;

  /**
   * The local field count tells the base class how many observable fields this binding may track.
   */
  protected FragmentHiddenContactsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IndexFastScrollRecyclerView rvHiddenContacts) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvHiddenContacts = rvHiddenContacts;
  }

  /**
   * How setting this value affects the views is decided by the implementing subclass.
   */
  public abstract void setContactViewModel(@Nullable ContactsViewModel contactViewModel);

  /**
   * Returns only the stored field; it does not read back from the views.
   */
  @Nullable
  public ContactsViewModel getContactViewModel() {
    return mContactViewModel;
  }

  /**
   * Uses the default binding component.
   */
  @NonNull
  public static FragmentHiddenContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates this layout with an explicit component. When attachToRoot is true, the layout is
   * added to root.
   */
  @NonNull
  @Deprecated
  public static FragmentHiddenContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentHiddenContactsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_hidden_contacts, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must attach the root view.
   */
  @NonNull
  public static FragmentHiddenContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and attachToRoot false, so the result is detached.
   */
  @NonNull
  @Deprecated
  public static FragmentHiddenContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentHiddenContactsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_hidden_contacts, null, false, component);
  }

  /**
   * Binds a view that was already inflated from this layout, using the default component.
   */
  @NonNull
  public static FragmentHiddenContactsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to the base bind with this layout's id, then casts the result to this type.
   */
  @NonNull
  @Deprecated
  public static FragmentHiddenContactsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHiddenContactsBinding)bind(component, view, R.layout.fragment_hidden_contacts);
  }
}
