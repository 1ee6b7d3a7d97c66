/*
 * Gives typed access to the title and message TextViews of the share_logs_dialog layout and
 * declares no bindable variables. The inflate and bind overloads without a component argument
 * fetch DataBindingUtil's default component and forward to the deprecated variants, which pass
 * R.layout.share_logs_dialog to the base class.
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

public abstract class ShareLogsDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  /**
   * The subclass supplies both views after locating them by id in the inflated hierarchy.
   */
  protected ShareLogsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dialogMessage, TextView dialogTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
  }

  @NonNull
  public static ShareLogsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new hierarchy is added to root at once; with false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ShareLogsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShareLogsDialogBinding>inflateInternal(inflater, R.layout.share_logs_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ShareLogsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ShareLogsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attaching, the caller must add the returned root to a view
    // hierarchy itself.
    return ViewDataBinding.<ShareLogsDialogBinding>inflateInternal(inflater, R.layout.share_logs_dialog, null, false, component);
  }

  @NonNull
  public static ShareLogsDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ShareLogsDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated share_logs_dialog layout.
    return (ShareLogsDialogBinding)bind(component, view, R.layout.share_logs_dialog);
  }
}
