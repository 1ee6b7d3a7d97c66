/*
 * Gives typed access to the title and message TextViews of the cm_unavailable_dialog layout.
 * Static factories either inflate that layout or attach to a view that is already inflated. Each
 * overload without a component passes DataBindingUtil's default component to its component
 * overload. The component overloads cast the result of ViewDataBinding's inflate or bind helpers
 * to this type.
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

public abstract class CmUnavailableDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  protected CmUnavailableDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView message, TextView title) {
    // The local field count comes from the subclass; the subclass passes 0 because it observes no
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.message = message;
    this.title = title;
  }

  @NonNull
  public static CmUnavailableDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which may be null if none was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static CmUnavailableDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root supplies layout parameters and, when attachToRoot is true, also becomes the parent of
    // the inflated view.
    return (CmUnavailableDialogBinding)ViewDataBinding.<CmUnavailableDialogBinding>inflateInternal(inflater, R.layout.cm_unavailable_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static CmUnavailableDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static CmUnavailableDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the returned root has no layout parameters
    // from a parent.
    return (CmUnavailableDialogBinding)ViewDataBinding.<CmUnavailableDialogBinding>inflateInternal(inflater, R.layout.cm_unavailable_dialog, null, false, component);
  }

  public static CmUnavailableDialogBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static CmUnavailableDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the bind helper which layout's binding to create for the given view.
    return (CmUnavailableDialogBinding)bind(component, view, R.layout.cm_unavailable_dialog);
  }
}
