/*
 * Declares the typed handle for the layout_contacts_links view tree: three final view references,
 * two bindable variables and static factories that inflate that layout or attach to a view already
 * inflated from it. The concrete subclass supplies the setters, which store a variable and
 * schedule a rebind, while the getters here only read the stored fields. Every factory ends in a
 * ViewDataBinding library call keyed by R.layout.layout_contacts_links, and the overloads without
 * a component pass DataBindingUtil.getDefaultComponent().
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
import com.norlerel.digits.digits3x.data.ContactInfo;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;

/**
 * Binding for layout_contacts_links: one e-mail or web link of a contact, with its icon, label and address; a click opens it through the view model.
 */
public abstract class LayoutContactsLinksBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLink;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvLink;

  /**
   * Null on a new binding; the subclass reads it both when filling the views and when a click
   * arrives.
   */
  @Bindable
  protected ContactInfo mInfo;

  /**
   * Null on a new binding; while it is null the subclass's click handler does nothing.
   */
  @Bindable
  protected ContactsViewModel mViewModel;

  /**
   * The views arrive already found in the inflated tree and stay fixed for the life of the
   * binding; _localFieldCount is the number of observable fields the subclass watches, and the
   * shown subclass passes 0.
   */
  protected LayoutContactsLinksBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivLink, TextView tvLabel, TextView tvLink) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLink = ivLink;
    this.tvLabel = tvLabel;
    this.tvLink = tvLink;
  }

  public abstract void setInfo(@Nullable ContactInfo info);

  @Nullable
  public ContactInfo getInfo() {
    return mInfo;
  }

  public abstract void setViewModel(@Nullable ContactsViewModel viewModel);

  @Nullable
  public ContactsViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot false, root, if given, only supplies layout parameters and the new tree is
   * not added to it.
   */
  @NonNull
  public static LayoutContactsLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactsLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutContactsLinksBinding>inflateInternal(inflater, R.layout.layout_contacts_links, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attach, so the root view gets no parent layout parameters until
   * it is added somewhere.
   */
  @NonNull
  public static LayoutContactsLinksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactsLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutContactsLinksBinding>inflateInternal(inflater, R.layout.layout_contacts_links, null, false, component);
  }

  /**
   * view must be the root of a tree inflated from layout_contacts_links, because the result is
   * cast to this type.
   */
  @NonNull
  public static LayoutContactsLinksBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContactsLinksBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutContactsLinksBinding)bind(component, view, R.layout.layout_contacts_links);
  }
}
