/*
 * Declares the typed handle for the layout_delete_contact_dialog view tree; it exposes no view
 * fields and no variables, so the only view reachable through it is the root from getRoot(). The
 * static factories inflate that layout or attach to a view already inflated from it, and the short
 * overloads pass DataBindingUtil.getDefaultComponent().
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.norlerel.digits.digits3x.R;

/**
 * Binding for layout_delete_contact_dialog: the question shown in the delete contact dialog.
 */
public abstract class LayoutDeleteContactDialogBinding extends ViewDataBinding {
  /**
   * Only the root is handed on; there are no child references to store.
   */
  protected LayoutDeleteContactDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * With attachToRoot false, root, if given, only supplies layout parameters.
   */
  @NonNull
  public static LayoutDeleteContactDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDeleteContactDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutDeleteContactDialogBinding>inflateInternal(inflater, R.layout.layout_delete_contact_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attach, so the root gets no parent layout parameters until it
   * is added somewhere.
   */
  @NonNull
  public static LayoutDeleteContactDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDeleteContactDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutDeleteContactDialogBinding>inflateInternal(inflater, R.layout.layout_delete_contact_dialog, null, false, component);
  }

  @NonNull
  public static LayoutDeleteContactDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of a tree inflated from layout_delete_contact_dialog, because the result
   * is cast to this type.
   */
  @NonNull
  @Deprecated
  public static LayoutDeleteContactDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutDeleteContactDialogBinding)bind(component, view, R.layout.layout_delete_contact_dialog);
  }
}
