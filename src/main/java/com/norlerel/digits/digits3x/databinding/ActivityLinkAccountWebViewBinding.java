/*
 * Gives a typed handle for the activity_link_account_web_view layout, with no exposed views or
 * variables. Callers get an instance by inflating the layout, with or without a parent, or by
 * binding a view already inflated from it. Each component-free overload forwards with
 * DataBindingUtil's default component, and the deprecated overloads do the actual work through
 * ViewDataBinding.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

/**
 * Typed view holder for activity_link_account_web_view: the container of the account-linking web page.
 */
public abstract class ActivityLinkAccountWebViewBinding extends ViewDataBinding {
  protected ActivityLinkAccountWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityLinkAccountWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null, in which case attachToRoot has no parent to attach to.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLinkAccountWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLinkAccountWebViewBinding>inflateInternal(inflater, R.layout.activity_link_account_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLinkAccountWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLinkAccountWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false leave the new root detached.
    return ViewDataBinding.<ActivityLinkAccountWebViewBinding>inflateInternal(inflater, R.layout.activity_link_account_web_view, null, false, component);
  }

  public static ActivityLinkAccountWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLinkAccountWebViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed here picks which binding class is built for the view before the cast.
    return (ActivityLinkAccountWebViewBinding)bind(component, view, R.layout.activity_link_account_web_view);
  }
}
