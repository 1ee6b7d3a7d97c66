/*
 * Declares the binding for the permission_secondary_fullscreen_dialog layout. It exposes five view
 * fields and three int bindable values for the message and the two button labels. Its static
 * factories inflate that layout, or bind an existing view, and cast the result to this type.
 * Subclasses supply the setters, which store the int and schedule a rebind, and the getters return
 * the last stored value.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

/**
 * Each factory funnels into inflateInternal or bind with the same layout resource, so the object
 * returned is whatever binding the library creates for that layout.
 */
public abstract class PermissionSecondaryFullscreenDialogBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton buttonNegative;

  @NonNull
  public final AppCompatButton buttonPositive;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvRationaleMsg;

  /**
   * Holds a resource id rather than text; the implementation resolves it through the root view's
   * context.
   */
  @Bindable
  protected int mMessage;

  @Bindable
  protected int mNegativeButtonLabel;

  @Bindable
  protected int mPositiveButtonLabel;

  /**
   * _localFieldCount is the number of observable slots the subclass will watch. The view arguments
   * come from the subclass's mapped bindings array in the order declared here.
   */
  protected PermissionSecondaryFullscreenDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton buttonNegative, AppCompatButton buttonPositive,
      Guideline guideline3, ConstraintLayout rootView, TextView tvRationaleMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNegative = buttonNegative;
    this.buttonPositive = buttonPositive;
    this.guideline3 = guideline3;
    this.rootView = rootView;
    this.tvRationaleMsg = tvRationaleMsg;
  }

  public abstract void setMessage(int message);

  public int getMessage() {
    return mMessage;
  }

  public abstract void setPositiveButtonLabel(int positiveButtonLabel);

  public int getPositiveButtonLabel() {
    return mPositiveButtonLabel;
  }

  public abstract void setNegativeButtonLabel(int negativeButtonLabel);

  public int getNegativeButtonLabel() {
    return mNegativeButtonLabel;
  }

  @NonNull
  public static PermissionSecondaryFullscreenDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent; the overloads that take a component are
    // deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PermissionSecondaryFullscreenDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    return (PermissionSecondaryFullscreenDialogBinding)inflateInternal(inflater, R.layout.permission_secondary_fullscreen_dialog, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static PermissionSecondaryFullscreenDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PermissionSecondaryFullscreenDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Passes no parent and attachToRoot false, so the returned root is not added to any ViewGroup.
    return (PermissionSecondaryFullscreenDialogBinding)inflateInternal(inflater, R.layout.permission_secondary_fullscreen_dialog, null, false, bindingComponent);
  }

  /**
   * bind expects a view already inflated from permission_secondary_fullscreen_dialog, and the cast
   * assumes the returned binding is of this type.
   */
  public static PermissionSecondaryFullscreenDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PermissionSecondaryFullscreenDialogBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (PermissionSecondaryFullscreenDialogBinding)bind(bindingComponent, view, R.layout.permission_secondary_fullscreen_dialog);
  }
}
