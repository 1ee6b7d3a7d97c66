/*
 * Declares the views of a contact list row and four bindable variables: a search query, a
 * sort-by-first-name flag, the contact itself and the ContactsViewModel. Each variable has a
 * getter that returns its stored field and an abstract setter, so a concrete subclass decides how
 * a change reaches the views. Creation goes through the inflate and bind overloads, which all
 * resolve to inflateInternal or ViewDataBinding.bind on layout_item_contact. The overloads without
 * a component argument pass the library's default component.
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

public abstract class LayoutItemContactBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout conversationContent;

  @NonNull
  public final ImageView ivAccountLogo;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView textPhoneNumber;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvName;

  /**
   * The variable fields are protected, so a subclass setter can assign them before requesting a
   * rebind; the getters only read them and never trigger one.
   */
  @Bindable
  protected String mSearchQuery;

  /**
   * A boxed Boolean, so besides true and false it can be null, and callers of getSortByFirstName
   * must allow for that.
   */
  @Bindable
  protected Boolean mSortByFirstName;

  @Bindable
  protected DigitsContact mContact;

  @Bindable
  protected ContactsViewModel mViewModel;

  /**
   * Takes the six views already resolved by the subclass and keeps them as final fields;
   * _localFieldCount is forwarded unchanged to ViewDataBinding.
   */
  protected LayoutItemContactBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout conversationContent, ImageView ivAccountLogo, ImageView ivAvatar,
      TextView textPhoneNumber, TextView tvAvatar, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conversationContent = conversationContent;
    this.ivAccountLogo = ivAccountLogo;
    this.ivAvatar = ivAvatar;
    this.textPhoneNumber = textPhoneNumber;
    this.tvAvatar = tvAvatar;
    this.tvName = tvName;
  }

  public abstract void setSearchQuery(@Nullable String searchQuery);

  @Nullable
  public String getSearchQuery() {
    return mSearchQuery;
  }

  public abstract void setSortByFirstName(@Nullable Boolean sortByFirstName);

  @Nullable
  public Boolean getSortByFirstName() {
    return mSortByFirstName;
  }

  public abstract void setContact(@Nullable DigitsContact contact);

  @Nullable
  public DigitsContact getContact() {
    return mContact;
  }

  public abstract void setViewModel(@Nullable ContactsViewModel viewModel);

  @Nullable
  public ContactsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LayoutItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated row is added to root at once or only takes its
    // layout parameters from it.
    return ViewDataBinding.<LayoutItemContactBinding>inflateInternal(inflater, R.layout.layout_item_contact, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and no parent, so the row is inflated detached and the
    // caller must attach its root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutItemContactBinding>inflateInternal(inflater, R.layout.layout_item_contact, null, false, component);
  }

  @NonNull
  public static LayoutItemContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemContactBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_item_contact; the cast relies on that layout
    // resolving to this binding class.
    return (LayoutItemContactBinding)bind(component, view, R.layout.layout_item_contact);
  }
}
