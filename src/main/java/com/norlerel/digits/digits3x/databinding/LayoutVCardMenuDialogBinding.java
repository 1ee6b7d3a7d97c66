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
 * Binding for the vCard menu dialog layout. Its two text views are final fields, set once in the
 * constructor.
 */
public abstract class LayoutVCardMenuDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvSaveToDigits;

  @NonNull
  public final TextView tvShare;

  protected LayoutVCardMenuDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvSaveToDigits, TextView tvShare) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvSaveToDigits = tvSaveToDigits;
    this.tvShare = tvShare;
  }

  @NonNull
  public static LayoutVCardMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. With attachToRoot true the inflated view is added to
    // root; otherwise root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object and is used by the
   * DataBinding library to pass the DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutVCardMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutVCardMenuDialogBinding>inflateInternal(inflater, R.layout.layout_v_card_menu_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutVCardMenuDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object and is used by the
   * DataBinding library to pass the DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutVCardMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the inflated view is never attached and gets no layout params from a
    // parent.
    return ViewDataBinding.<LayoutVCardMenuDialogBinding>inflateInternal(inflater, R.layout.layout_v_card_menu_dialog, null, false, component);
  }

  public static LayoutVCardMenuDialogBinding bind(@NonNull View view) {
    // The view must come from layout_v_card_menu_dialog.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object and is used by the
   * DataBinding library to pass the DataBindingComponent.
   */
  @Deprecated
  public static LayoutVCardMenuDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was tagged for this layout.
    return (LayoutVCardMenuDialogBinding)bind(component, view, R.layout.layout_v_card_menu_dialog);
  }
}
