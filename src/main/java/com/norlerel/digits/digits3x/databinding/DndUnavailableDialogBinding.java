/*
 * Abstract binding for the dnd_unavailable_dialog layout. It holds the title and message TextViews
 * and offers static inflate and bind factories. Each factory overload without a component
 * delegates to the one that takes DataBindingUtil's default component, and the concrete subclass
 * does the view lookup.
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

public abstract class DndUnavailableDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  protected DndUnavailableDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView message, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.message = message;
    this.title = title;
  }

  @NonNull
  public static DndUnavailableDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dnd_unavailable_dialog, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DndUnavailableDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding. root supplies layout params and, when
    // attachToRoot is true, becomes the parent of the inflated view.
    return ViewDataBinding.<DndUnavailableDialogBinding>inflateInternal(inflater, R.layout.dnd_unavailable_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static DndUnavailableDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dnd_unavailable_dialog, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DndUnavailableDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the new view is not attached and gets no layout params from a
    // parent.
    return ViewDataBinding.<DndUnavailableDialogBinding>inflateInternal(inflater, R.layout.dnd_unavailable_dialog, null, false, component);
  }

  public static DndUnavailableDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DndUnavailableDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of dnd_unavailable_dialog, since the layout id decides
    // which binding class is returned.
    return (DndUnavailableDialogBinding)bind(component, view, R.layout.dnd_unavailable_dialog);
  }
}
