/*
 * Abstract binding for a call-log row that exposes four child views and two bindable variables, a
 * contacts view model and a CallLog item, with the setters left to the implementing class. Every
 * static inflate and bind overload passes R.layout.layout_call_item to the base library, using the
 * default binding component when none is supplied.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.model.CallLog;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;

public abstract class LayoutCallItemBinding extends ViewDataBinding {
  /**
   * The four views are assigned once in the constructor, and the implementing class decides which
   * layout slot feeds each one.
   */
  public final ImageView ivPhoneType;

  public final TextView phoneCallDuration;

  public final TextView phoneNoType;

  public final TextView tvPhoneNo;

  /**
   * Protected so the implementing class can write both variables in its setters while the getters
   * here read them back.
   */
  @Bindable
  protected ContactsViewModel mViewModel;

  @Bindable
  protected CallLog mItem;

  protected LayoutCallItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivPhoneType, TextView phoneCallDuration, TextView phoneNoType, TextView tvPhoneNo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPhoneType = ivPhoneType;
    this.phoneCallDuration = phoneCallDuration;
    this.phoneNoType = phoneNoType;
    this.tvPhoneNo = tvPhoneNo;
  }

  public abstract void setViewModel(ContactsViewModel viewModel);

  public ContactsViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setItem(CallLog item);

  public CallLog getItem() {
    return mItem;
  }

  public static LayoutCallItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutCallItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<LayoutCallItemBinding>inflateInternal(inflater, R.layout.layout_call_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place the root view itself.
   */
  public static LayoutCallItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutCallItemBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<LayoutCallItemBinding>inflateInternal(inflater, R.layout.layout_call_item, null, false, component);
  }

  public static LayoutCallItemBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutCallItemBinding bind(View view, Object component) {
    // The cast to this type succeeds only for a view that comes from layout_call_item.
    return (LayoutCallItemBinding)bind(component, view, R.layout.layout_call_item);
  }
}
