/*
 * Declares the typed binding for a bottom action item layout whose root is a single TextView. The
 * binding holds one nullable Boolean visibility flag and exposes that TextView as actionText.
 * Static inflate and bind overloads without a component argument forward to deprecated twins with
 * DataBindingUtil's default component. Those twins hand the layout resource to ViewDataBinding,
 * which builds the concrete binding.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class LayoutContactBottomActionItemBinding extends ViewDataBinding {
  @Bindable
  protected Boolean mIsVisible;

  @NonNull
  public final TextView actionText;

  protected LayoutContactBottomActionItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView actionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionText = actionText;
  }

  /**
   * Implementations store the flag and schedule a rebind that updates actionText's visibility.
   */
  public abstract void setIsVisible(@Nullable Boolean isVisible);

  @Nullable
  public Boolean getIsVisible() {
    return mIsVisible;
  }

  @NonNull
  public static LayoutContactBottomActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutContactBottomActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root. The generic call types the
    // result as this binding.
    return ViewDataBinding.<LayoutContactBottomActionItemBinding>inflateInternal(inflater, R.layout.layout_contact_bottom_action_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutContactBottomActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LayoutContactBottomActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving placement of the returned view to the
    // caller.
    return ViewDataBinding.<LayoutContactBottomActionItemBinding>inflateInternal(inflater, R.layout.layout_contact_bottom_action_item, null, false, component);
  }

  public static LayoutContactBottomActionItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LayoutContactBottomActionItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view that was already inflated from this layout resource and casts the result to
    // this type.
    return (LayoutContactBottomActionItemBinding)bind(component, view, R.layout.layout_contact_bottom_action_item);
  }
}
