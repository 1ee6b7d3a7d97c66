/*
 * Gives typed access to the two buttons of the multicall_dlg_popup layout. Its static factories
 * either inflate that layout or bind a view already made from it. There are no bindable variables,
 * so the binding only exposes views, and the subclass decides which views fill the two fields.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class MulticallDlgPopupBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton tvNegative;

  @NonNull
  public final AppCompatButton tvpositive;

  /**
   * The negative button comes before the positive one in the argument list. Both are
   * AppCompatButtons, so swapping them would still compile while wiring the wrong buttons.
   */
  protected MulticallDlgPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton tvNegative, AppCompatButton tvpositive) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvNegative = tvNegative;
    this.tvpositive = tvpositive;
  }

  /**
   * Uses the default binding component and forwards to the four-argument overload for
   * multicall_dlg_popup.
   */
  @NonNull
  public static MulticallDlgPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MulticallDlgPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<MulticallDlgPopupBinding>inflateInternal(inflater, R.layout.multicall_dlg_popup, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates detached with no parent, so the caller must place the returned root view somewhere.
   */
  @NonNull
  public static MulticallDlgPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MulticallDlgPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<MulticallDlgPopupBinding>inflateInternal(inflater, R.layout.multicall_dlg_popup, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from multicall_dlg_popup. The cast in the overload below expects
   * the binding made for that layout.
   */
  public static MulticallDlgPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MulticallDlgPopupBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (MulticallDlgPopupBinding)bind(bindingComponent, view, R.layout.multicall_dlg_popup);
  }
}
