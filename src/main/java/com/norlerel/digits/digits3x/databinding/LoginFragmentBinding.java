/*
 * Declares the login screen's status text view and its view model variable. The binding is created
 * by inflating login_fragment or by attaching to a view already inflated from it. The overloads
 * without a component pass the default component to the deprecated ones, which call the inflate
 * and bind helpers of ViewDataBinding with the layout id.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.login.LoginViewModel;

/**
 * Holds the views of login_fragment and the viewModel variable. The subclass supplies
 * setViewModel.
 */
public abstract class LoginFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView loginStatusText;

  @Bindable
  protected LoginViewModel mViewModel;

  protected LoginFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView loginStatusText) {
    super(_bindingComponent, _root, _localFieldCount);
    // The subclass passes the view it mapped to login_status_text.
    this.loginStatusText = loginStatusText;
  }

  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    // Returns whatever the last setViewModel call stored, or null before the first call.
    return mViewModel;
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoginFragmentBinding>inflateInternal(inflater, R.layout.login_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result has no parent, so the caller adds its root to a container.
    return ViewDataBinding.<LoginFragmentBinding>inflateInternal(inflater, R.layout.login_fragment, null, false, component);
  }

  public static LoginFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast needs the view to be the root of login_fragment.
    return (LoginFragmentBinding)bind(component, view, R.layout.login_fragment);
  }
}
