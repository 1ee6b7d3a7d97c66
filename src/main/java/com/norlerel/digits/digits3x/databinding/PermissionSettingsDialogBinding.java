/*
 * Declares the binding for the permission_settings_dialog layout. It exposes five view fields and
 * four int bindable values for the title, the message and the two button labels. Its static
 * factories inflate that layout, or bind an existing view, and cast the result to this type. The
 * negative action is a plain TextView and the positive one is an AppCompatButton. A subclass
 * supplies the setters, and the getters return the last stored int.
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

public abstract class PermissionSettingsDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonNegative;

  @NonNull
  public final AppCompatButton buttonPositive;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvRatinationaleTitle;

  @NonNull
  public final TextView tvRationaleMsg;

  /**
   * Like the other three bindable values, this holds a resource id rather than text.
   */
  @Bindable
  protected int mMessage;

  @Bindable
  protected int mNegativeButtonLabel;

  @Bindable
  protected int mPositiveButtonLabel;

  @Bindable
  protected int mTitle;

  /**
   * The view arguments come from the subclass's mapped bindings array in the order declared here,
   * and _localFieldCount sets how many observable slots that subclass will watch.
   */
  protected PermissionSettingsDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView buttonNegative, AppCompatButton buttonPositive,
      ConstraintLayout rootView, TextView tvRatinationaleTitle, TextView tvRationaleMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNegative = buttonNegative;
    this.buttonPositive = buttonPositive;
    this.rootView = rootView;
    this.tvRatinationaleTitle = tvRatinationaleTitle;
    this.tvRationaleMsg = tvRationaleMsg;
  }

  public abstract void setMessage(int message);

  public int getMessage() {
    return mMessage;
  }

  public abstract void setNegativeButtonLabel(int negativeButtonLabel);

  public int getNegativeButtonLabel() {
    return mNegativeButtonLabel;
  }

  public abstract void setPositiveButtonLabel(int positiveButtonLabel);

  public int getPositiveButtonLabel() {
    return mPositiveButtonLabel;
  }

  public abstract void setTitle(int title);

  public int getTitle() {
    return mTitle;
  }

  @NonNull
  public static PermissionSettingsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component; the overloads that take a component are deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PermissionSettingsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (PermissionSettingsDialogBinding)inflateInternal(inflater, R.layout.permission_settings_dialog, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static PermissionSettingsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PermissionSettingsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes no parent and attachToRoot false, so the returned root is not attached to any
    // ViewGroup.
    return (PermissionSettingsDialogBinding)inflateInternal(inflater, R.layout.permission_settings_dialog, null, false, bindingComponent);
  }

  public static PermissionSettingsDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PermissionSettingsDialogBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes the view was inflated from permission_settings_dialog.
    return (PermissionSettingsDialogBinding)bind(bindingComponent, view, R.layout.permission_settings_dialog);
  }
}
