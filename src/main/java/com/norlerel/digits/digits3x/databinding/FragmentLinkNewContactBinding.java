/*
 * Declares the binding type for the link-new-contact layout: a RecyclerView plus a
 * ContactSettingsViewModel variable. The static inflate and bind methods return an instance by
 * passing this layout's id to the library, and the setter is left to a subclass.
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
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel;

/**
 * inflate and bind return a concrete subclass that implements setViewModel.
 */
public abstract class FragmentLinkNewContactBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the view found in the inflated layout.
   */
  @NonNull
  public final RecyclerView rvLinkNewAccount;

  /**
   * Holds the last view model given to the setter; it is null until one is set.
   */
  @Bindable
  protected ContactSettingsViewModel mViewModel;

  /**
   * The local field count says how many observable fields the subclass may track.
   */
  protected FragmentLinkNewContactBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvLinkNewAccount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvLinkNewAccount = rvLinkNewAccount;
  }

  /**
   * The effect on the views depends on the subclass implementation.
   */
  public abstract void setViewModel(@Nullable ContactSettingsViewModel viewModel);

  /**
   * Returns the stored field as it is.
   */
  @Nullable
  public ContactSettingsViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates with the default component; when attachToRoot is true, the layout is added to root.
   */
  @NonNull
  public static FragmentLinkNewContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component form; casts the library result to this type.
   */
  @NonNull
  @Deprecated
  public static FragmentLinkNewContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentLinkNewContactBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_link_new_contact, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller attaches the root.
   */
  @NonNull
  public static FragmentLinkNewContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static FragmentLinkNewContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentLinkNewContactBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_link_new_contact, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout with the default component.
   */
  @NonNull
  public static FragmentLinkNewContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to the base bind with this layout's id.
   */
  @NonNull
  @Deprecated
  public static FragmentLinkNewContactBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLinkNewContactBinding)bind(component, view, R.layout.fragment_link_new_contact);
  }
}
