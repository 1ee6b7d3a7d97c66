/*
 * Declares the abstract binding for the fragment_contact_details layout. A subclass constructor
 * passes in every view reference, including nested bindings for the header and the bottom action
 * items. It also implements the abstract setters that store the @Bindable fields. The getters
 * return those fields, which stay null until the matching setter runs. The static inflate
 * overloads all reach inflateInternal with R.layout.fragment_contact_details; bind attaches to a
 * view that is already inflated.
 */
package com.norlerel.digits.digits3x.databinding;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

/**
 * Instances come only from the inflate and bind factories, which return a concrete subclass.
 */
public abstract class FragmentContactDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageButton home;

  @NonNull
  public final ImageButton ibEditContact;

  /**
   * The seven action rows share one nested binding type, LayoutContactBottomActionItemBinding, and
   * differ only by the instance the subclass passes in.
   */
  @NonNull
  public final LayoutContactBottomActionItemBinding layoutActionAddressbook;

  @NonNull
  public final LayoutContactBottomActionItemBinding layoutActionFav;

  @NonNull
  public final LayoutContactBottomActionItemBinding layoutActionHideContact;

  @NonNull
  public final LayoutContactBottomActionItemBinding layoutActionImport;

  @NonNull
  public final LayoutContactBottomActionItemBinding layoutActionShareContact;

  @NonNull
  public final LayoutContactBottomActionItemBinding layoutActionShareLocation;

  @NonNull
  public final LayoutContactBottomActionItemBinding layoutActionSplitContact;

  /**
   * Nested bindings for the header and the gray recent-calls header, held as bindings rather than
   * plain views.
   */
  @NonNull
  public final LayoutContactHeaderInfoBinding layoutHeader;

  @NonNull
  public final LayoutGrayHeaderBinding recentCallsHeader;

  @NonNull
  public final RecyclerView rvAddress;

  @NonNull
  public final RecyclerView rvLinks;

  @NonNull
  public final RecyclerView rvPhones;

  @NonNull
  public final RecyclerView rvRecentCalls;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected ContactsViewModel mViewModel;

  @Bindable
  protected DigitsContact mContact;

  @Bindable
  protected Uri mContactPhotoUri;

  @Bindable
  protected String mContactPhotoModifiedTime;

  /**
   * Boxed Booleans, so null (not yet set) is distinct from false.
   */
  @Bindable
  protected Boolean mIsTablet;

  @Bindable
  protected Boolean mIsDigitsContact;

  @Bindable
  protected Boolean mHasRecentCalls;

  @Bindable
  protected Boolean mHasLinks;

  @Bindable
  protected Boolean mHasAddress;

  protected FragmentContactDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ImageButton home, ImageButton ibEditContact,
      LayoutContactBottomActionItemBinding layoutActionAddressbook,
      LayoutContactBottomActionItemBinding layoutActionFav,
      LayoutContactBottomActionItemBinding layoutActionHideContact,
      LayoutContactBottomActionItemBinding layoutActionImport,
      LayoutContactBottomActionItemBinding layoutActionShareContact,
      LayoutContactBottomActionItemBinding layoutActionShareLocation,
      LayoutContactBottomActionItemBinding layoutActionSplitContact,
      LayoutContactHeaderInfoBinding layoutHeader, LayoutGrayHeaderBinding recentCallsHeader,
      RecyclerView rvAddress, RecyclerView rvLinks, RecyclerView rvPhones, RecyclerView rvRecentCalls,
      Toolbar toolbar) {
    // _localFieldCount sizes the base class's table of observed fields before any view reference
    // is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.home = home;
    this.ibEditContact = ibEditContact;
    this.layoutActionAddressbook = layoutActionAddressbook;
    this.layoutActionFav = layoutActionFav;
    this.layoutActionHideContact = layoutActionHideContact;
    this.layoutActionImport = layoutActionImport;
    this.layoutActionShareContact = layoutActionShareContact;
    this.layoutActionShareLocation = layoutActionShareLocation;
    this.layoutActionSplitContact = layoutActionSplitContact;
    this.layoutHeader = layoutHeader;
    this.recentCallsHeader = recentCallsHeader;
    this.rvAddress = rvAddress;
    this.rvLinks = rvLinks;
    this.rvPhones = rvPhones;
    this.rvRecentCalls = rvRecentCalls;
    this.toolbar = toolbar;
  }

  /**
   * Each setter is abstract. The subclass decides which dirty bit to set and whether to request a
   * rebind.
   */
  public abstract void setViewModel(@Nullable ContactsViewModel viewModel);

  @Nullable
  public ContactsViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setContact(@Nullable DigitsContact contact);

  @Nullable
  public DigitsContact getContact() {
    return mContact;
  }

  public abstract void setContactPhotoUri(@Nullable Uri contactPhotoUri);

  @Nullable
  public Uri getContactPhotoUri() {
    return mContactPhotoUri;
  }

  public abstract void setContactPhotoModifiedTime(@Nullable String contactPhotoModifiedTime);

  @Nullable
  public String getContactPhotoModifiedTime() {
    return mContactPhotoModifiedTime;
  }

  public abstract void setIsTablet(@Nullable Boolean isTablet);

  @Nullable
  public Boolean getIsTablet() {
    return mIsTablet;
  }

  public abstract void setIsDigitsContact(@Nullable Boolean isDigitsContact);

  @Nullable
  public Boolean getIsDigitsContact() {
    return mIsDigitsContact;
  }

  public abstract void setHasRecentCalls(@Nullable Boolean hasRecentCalls);

  @Nullable
  public Boolean getHasRecentCalls() {
    return mHasRecentCalls;
  }

  public abstract void setHasLinks(@Nullable Boolean hasLinks);

  @Nullable
  public Boolean getHasLinks() {
    return mHasLinks;
  }

  public abstract void setHasAddress(@Nullable Boolean hasAddress);

  @Nullable
  public Boolean getHasAddress() {
    return mHasAddress;
  }

  @NonNull
  public static FragmentContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overloads accept the component as an untyped Object and pass it straight through.
   */
  @Deprecated
  @NonNull
  public static FragmentContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding chosen for it, cast to this
    // type.
    return ViewDataBinding.<FragmentContactDetailsBinding>inflateInternal(inflater, R.layout.fragment_contact_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the root view is returned detached, with no parent
    // layout params.
    return ViewDataBinding.<FragmentContactDetailsBinding>inflateInternal(inflater, R.layout.fragment_contact_details, null, false, component);
  }

  public static FragmentContactDetailsBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component; unlike inflate, the result is
    // not marked @NonNull.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContactDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding for this layout id, and the result is cast to this type.
    return (FragmentContactDetailsBinding)bind(component, view, R.layout.fragment_contact_details);
  }
}
