/*
 * Declares the binding for the layout_set_user_role layout: three public TextViews (admin, guest,
 * nonAdmin) and a UserRoleDialogViewModel variable. Subclasses implement setViewModel. The static
 * inflate and bind factories pass the layout id to ViewDataBinding, which builds the concrete
 * binding. The overloads without a component use DataBindingUtil's default component.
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
import com.norlerel.digits.digits3x.engmenu.UserRoleDialogViewModel;

public abstract class LayoutSetUserRoleBinding extends ViewDataBinding {
  @NonNull
  public final TextView admin;

  @NonNull
  public final TextView guest;

  @NonNull
  public final TextView nonAdmin;

  /**
   * Only the subclass's setViewModel writes this field, so getViewModel returns null until a model
   * is set.
   */
  @Bindable
  protected UserRoleDialogViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, passed straight to
   * ViewDataBinding.
   */
  protected LayoutSetUserRoleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView admin, TextView guest, TextView nonAdmin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.admin = admin;
    this.guest = guest;
    this.nonAdmin = nonAdmin;
  }

  public abstract void setViewModel(@Nullable UserRoleDialogViewModel viewModel);

  @Nullable
  public UserRoleDialogViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LayoutSetUserRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The root and attachToRoot arguments behave as in LayoutInflater.inflate: with attachToRoot
    // true, the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSetUserRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSetUserRoleBinding>inflateInternal(inflater, R.layout.layout_set_user_role, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSetUserRoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSetUserRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false attach, the views come back detached and get no parent layout
    // params.
    return ViewDataBinding.<LayoutSetUserRoleBinding>inflateInternal(inflater, R.layout.layout_set_user_role, null, false, component);
  }

  public static LayoutSetUserRoleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSetUserRoleBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library's binding mapper pick the concrete class for this view tree
    // before the cast.
    return (LayoutSetUserRoleBinding)bind(component, view, R.layout.layout_set_user_role);
  }
}
