/*
 * Exposes the logout_conf_dialog layout's message TextView through a typed binding. Each inflate
 * or bind overload without a component argument passes DataBindingUtil's default component on to a
 * deprecated overload. That overload calls ViewDataBinding's inflateInternal or bind with
 * R.layout.logout_conf_dialog.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

/**
 * Typed handle on logout_conf_dialog: the sign-out confirmation text, no variables.
 */
public abstract class LogoutConfDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView message;

  /**
   * LogoutConfDialogBindingImpl passes the layout's root view here, so message is the root itself.
   */
  protected LogoutConfDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView message) {
    super(_bindingComponent, _root, _localFieldCount);
    this.message = message;
  }

  @NonNull
  public static LogoutConfDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LogoutConfDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, root only supplies layout params. With
    // attachToRoot true the view is also added to it.
    return ViewDataBinding.<LogoutConfDialogBinding>inflateInternal(inflater, R.layout.logout_conf_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static LogoutConfDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LogoutConfDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must add the returned view somewhere.
    return ViewDataBinding.<LogoutConfDialogBinding>inflateInternal(inflater, R.layout.logout_conf_dialog, null, false, component);
  }

  @NonNull
  public static LogoutConfDialogBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LogoutConfDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of logout_conf_dialog, because the result is cast to this
    // type.
    return (LogoutConfDialogBinding)bind(component, view, R.layout.logout_conf_dialog);
  }
}
