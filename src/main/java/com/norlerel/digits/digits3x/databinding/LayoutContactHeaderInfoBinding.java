/*
 * Declares the typed binding for the contact header layout. It holds four bindable inputs: a
 * contacts view model, a contact, a fallback photo Uri and a fallback photo-modified time. It also
 * exposes the five views the header binds or looks up by id. The concrete binding reads these
 * inputs in executeBindings to fill the name, source icon, text avatar and photo avatar. Static
 * inflate and bind overloads without a component argument forward to deprecated twins using
 * DataBindingUtil's default component. Those twins hand the layout resource to ViewDataBinding to
 * build the concrete binding.
 */
package com.norlerel.digits.digits3x.databinding;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.valsaro.android.sdk.contacts.data.models.DigitsContact;

public abstract class LayoutContactHeaderInfoBinding extends ViewDataBinding {
  @Bindable
  protected ContactsViewModel mViewModel;

  @Bindable
  protected DigitsContact mContact;

  @Bindable
  protected Uri mContactPhotoUri;

  @Bindable
  protected String mContactPhotoModifiedTime;

  @NonNull
  public final CheckBox contactFav;

  @NonNull
  public final ImageView ivSource;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final ImageView userAvatar;

  /**
   * Views are received from the concrete constructor, which takes them from the mapped bindings
   * array, and are fixed for the life of the binding.
   */
  protected LayoutContactHeaderInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox contactFav, ImageView ivSource, TextView tvAvatar,
      TextView tvUserName, ImageView userAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactFav = contactFav;
    this.ivSource = ivSource;
    this.tvAvatar = tvAvatar;
    this.tvUserName = tvUserName;
    this.userAvatar = userAvatar;
  }

  /**
   * Implementations must register the view model so its property changes trigger a rebind of the
   * text avatar.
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

  /**
   * Implementations store the Uri and schedule a rebind. It only affects the avatar while the
   * contact is null.
   */
  public abstract void setContactPhotoUri(@Nullable Uri contactPhotoUri);

  @Nullable
  public Uri getContactPhotoUri() {
    return mContactPhotoUri;
  }

  /**
   * Implementations store the string and schedule a rebind. Like the Uri, it only matters while
   * the contact is null.
   */
  public abstract void setContactPhotoModifiedTime(@Nullable String contactPhotoModifiedTime);

  @Nullable
  public String getContactPhotoModifiedTime() {
    return mContactPhotoModifiedTime;
  }

  @NonNull
  public static LayoutContactHeaderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutContactHeaderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root. The generic call types the
    // result as this binding.
    return ViewDataBinding.<LayoutContactHeaderInfoBinding>inflateInternal(inflater, R.layout.layout_contact_header_info, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutContactHeaderInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutContactHeaderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent, so the caller must add the returned root view.
    return ViewDataBinding.<LayoutContactHeaderInfoBinding>inflateInternal(inflater, R.layout.layout_contact_header_info, null, false, component);
  }

  public static LayoutContactHeaderInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LayoutContactHeaderInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view that was already inflated from this layout and casts the result to this binding
    // type.
    return (LayoutContactHeaderInfoBinding)bind(component, view, R.layout.layout_contact_header_info);
  }
}
