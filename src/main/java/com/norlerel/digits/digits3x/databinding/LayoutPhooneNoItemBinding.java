/*
 * Binds one phone-number row: it exposes the row's call, message and video-call icons and two text
 * views as final fields, and holds the PhoneNo and ContactsViewModel variables that a concrete
 * subclass pushes into those views. Callers get an instance from the static inflate or bind
 * factories, then supply the variables through the abstract setters. The getters read back the
 * protected fields that those setters assign.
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
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;
import com.valsaro.android.sdk.contacts.data.models.PhoneNo;

public abstract class LayoutPhooneNoItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView call;

  @NonNull
  public final ImageView message;

  @NonNull
  public final TextView phoneNoType;

  @NonNull
  public final TextView tvPhoneNo;

  @NonNull
  public final ImageView videoCall;

  /**
   * Assigned only by the subclass's setPhoneNo and null until then; the click handlers read it
   * again at tap time instead of keeping a copy.
   */
  @Bindable
  protected PhoneNo mPhoneNo;

  @Bindable
  protected ContactsViewModel mViewModel;

  protected LayoutPhooneNoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView call, ImageView message, TextView phoneNoType, TextView tvPhoneNo,
      ImageView videoCall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.call = call;
    this.message = message;
    this.phoneNoType = phoneNoType;
    this.tvPhoneNo = tvPhoneNo;
    this.videoCall = videoCall;
  }

  /**
   * Implementations store the model and also register it for observation, unlike setPhoneNo, which
   * only stores its value and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable ContactsViewModel viewModel);

  @Nullable
  public ContactsViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setPhoneNo(@Nullable PhoneNo phoneNo);

  @Nullable
  public PhoneNo getPhoneNo() {
    return mPhoneNo;
  }

  /**
   * Inflates layout_phoone_no_item with the default binding component; attachToRoot true adds the
   * row to root, while false only uses root for layout parameters.
   */
  @NonNull
  public static LayoutPhooneNoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPhooneNoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutPhooneNoItemBinding>inflateInternal(inflater, R.layout.layout_phoone_no_item, root, attachToRoot, component);
  }

  /**
   * With no parent, the row is inflated detached (root null, attachToRoot false), so the caller
   * must add getRoot() to a view tree.
   */
  @NonNull
  public static LayoutPhooneNoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPhooneNoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutPhooneNoItemBinding>inflateInternal(inflater, R.layout.layout_phoone_no_item, null, false, component);
  }

  /**
   * Wraps a view already inflated from layout_phoone_no_item instead of inflating a new one.
   */
  @NonNull
  public static LayoutPhooneNoItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPhooneNoItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutPhooneNoItemBinding)bind(component, view, R.layout.layout_phoone_no_item);
  }
}
