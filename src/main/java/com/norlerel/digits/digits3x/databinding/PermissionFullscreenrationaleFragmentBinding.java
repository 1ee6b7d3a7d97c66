/*
 * Holds the three views of the permission_fullscreenrationale_fragment layout and the
 * PermissionFlowViewModel variable bound to it; the setter is left to a subclass. The static
 * inflate and bind methods build or attach an instance for that layout. The overloads without a
 * component pass DataBindingUtil's default component to the deprecated overloads, which do the
 * work.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.permission.PermissionFlowViewModel;

public abstract class PermissionFullscreenrationaleFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton navigateButton;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvRatinationaleMsg;

  /**
   * Protected so the subclass setter can store it; getViewmodel returns null until a model is set.
   */
  @Bindable
  protected PermissionFlowViewModel mViewmodel;

  /**
   * The views arrive already found in the inflated layout and stay fixed for the binding's
   * lifetime.
   */
  protected PermissionFullscreenrationaleFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton navigateButton, ConstraintLayout rootView,
      TextView tvRatinationaleMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigateButton = navigateButton;
    this.rootView = rootView;
    this.tvRatinationaleMsg = tvRatinationaleMsg;
  }

  public abstract void setViewmodel(@Nullable PermissionFlowViewModel viewmodel);

  @Nullable
  public PermissionFlowViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * attachToRoot decides whether the inflated layout is added to root or root only supplies layout
   * parameters.
   */
  @NonNull
  public static PermissionFullscreenrationaleFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PermissionFullscreenrationaleFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<PermissionFullscreenrationaleFragmentBinding>inflateInternal(inflater, R.layout.permission_fullscreenrationale_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static PermissionFullscreenrationaleFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PermissionFullscreenrationaleFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is passed, so the layout is inflated detached.
    return ViewDataBinding.<PermissionFullscreenrationaleFragmentBinding>inflateInternal(inflater, R.layout.permission_fullscreenrationale_fragment, null, false, component);
  }

  public static PermissionFullscreenrationaleFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PermissionFullscreenrationaleFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding for this layout id on a view that is already inflated; the cast relies
    // on the view coming from this layout.
    return (PermissionFullscreenrationaleFragmentBinding)bind(component, view, R.layout.permission_fullscreenrationale_fragment);
  }
}
