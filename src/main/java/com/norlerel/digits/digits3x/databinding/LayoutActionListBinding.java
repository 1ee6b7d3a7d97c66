/*
 * Binds the layout_action_list layout, exposing its RecyclerView and the nested binding of an
 * included add-action item. It also holds a nullable Boolean show flag. The static inflate and
 * bind methods build the concrete subclass through ViewDataBinding with the layout id. setShow is
 * implemented by that subclass, which uses the flag to show or hide the included item.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.digits.digits3x.R;

public abstract class LayoutActionListBinding extends ViewDataBinding {
  /**
   * Nullable: the subclass treats null the same as false when it computes visibility.
   */
  @Bindable
  protected Boolean mShow;

  /**
   * A full binding for the included layout_add_action_item rather than a bare view; its root view
   * is what show hides.
   */
  public final LayoutAddActionItemBinding addItem;

  public final RecyclerView rvAddNumber;

  protected LayoutActionListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutAddActionItemBinding addItem, RecyclerView rvAddNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addItem = addItem;
    this.rvAddNumber = rvAddNumber;
  }

  public abstract void setShow(@Nullable Boolean show);

  @Nullable
  public Boolean getShow() {
    return mShow;
  }

  @NonNull
  public static LayoutActionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutActionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root is used only for layout parameters.
    return ViewDataBinding.<LayoutActionListBinding>inflateInternal(inflater, R.layout.layout_action_list, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutActionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutActionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root view gets no parent layout parameters.
    return ViewDataBinding.<LayoutActionListBinding>inflateInternal(inflater, R.layout.layout_action_list, null, false, component);
  }

  @NonNull
  public static LayoutActionListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutActionListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a layout_action_list hierarchy, or the cast cannot yield this
    // type.
    return (LayoutActionListBinding)bind(component, view, R.layout.layout_action_list);
  }
}
