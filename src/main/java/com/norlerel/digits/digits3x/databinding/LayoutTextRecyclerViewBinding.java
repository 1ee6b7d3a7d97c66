/*
 * Declares the binding for the layout_text_recycler_view layout. It declares no variables and only
 * gives typed access to the info1 TextView and the rv RecyclerView. The static inflate and bind
 * factories pass the layout id to ViewDataBinding, which creates the concrete class.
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
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.digits.digits3x.R;

public abstract class LayoutTextRecyclerViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView info1;

  @NonNull
  public final RecyclerView rv;

  /**
   * Both views are resolved by the subclass from the bindings array and stay fixed for the life of
   * the binding.
   */
  protected LayoutTextRecyclerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView info1, RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.info1 = info1;
    this.rv = rv;
  }

  @NonNull
  public static LayoutTextRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot false, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTextRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutTextRecyclerViewBinding>inflateInternal(inflater, R.layout.layout_text_recycler_view, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTextRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTextRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root has no layout params from a container.
    return ViewDataBinding.<LayoutTextRecyclerViewBinding>inflateInternal(inflater, R.layout.layout_text_recycler_view, null, false, component);
  }

  public static LayoutTextRecyclerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTextRecyclerViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutTextRecyclerViewBinding)bind(component, view, R.layout.layout_text_recycler_view);
  }
}
