/*
 * Typed binding for the activity_address_book layout, exposing its toolbar and a
 * FragmentContainerView, with static inflate and bind factories. Overloads without a component
 * argument forward with DataBindingUtil's default component. The deprecated overloads call
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_address_book directly.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.norlerel.digits.digits3x.R;

public abstract class ActivityAddressBookBinding extends ViewDataBinding {
  public final FragmentContainerView navHostFragment;

  public final Toolbar toolbar;

  /**
   * The root view is not exposed as a public field here; the implementation keeps it privately.
   */
  protected ActivityAddressBookBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView navHostFragment, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navHostFragment = navHostFragment;
    this.toolbar = toolbar;
  }

  public static ActivityAddressBookBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAddressBookBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // With attachToRoot true the inflated view is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityAddressBookBinding>inflateInternal(inflater, R.layout.activity_address_book, root, attachToRoot, component);
  }

  public static ActivityAddressBookBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAddressBookBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<ActivityAddressBookBinding>inflateInternal(inflater, R.layout.activity_address_book, null, false, component);
  }

  public static ActivityAddressBookBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAddressBookBinding bind(View view, Object component) {
    // The cast assumes the lookup for R.layout.activity_address_book produces an
    // ActivityAddressBookBinding.
    return (ActivityAddressBookBinding)bind(component, view, R.layout.activity_address_book);
  }
}
