/*
 * Gives typed access to the views of the choose-options layout: one line view, three option text
 * views and a delete view, all fixed at construction. Every inflate and bind overload ends in a
 * ViewDataBinding call with layout_choose_options. The overloads without a component argument pass
 * DataBindingUtil's default component. The subclass finds the views and supplies them through the
 * protected constructor.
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

public abstract class LayoutChooseOptionsBinding extends ViewDataBinding {
  @NonNull
  public final View line;

  @NonNull
  public final TextView optionDelete;

  @NonNull
  public final TextView optionOne;

  @NonNull
  public final TextView optionTwo;

  @NonNull
  public final View viewDelete;

  protected LayoutChooseOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View line, TextView optionDelete, TextView optionOne, TextView optionTwo,
      View viewDelete) {
    // _localFieldCount tells the base class how many observed fields the subclass tracks; the
    // implementing subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.line = line;
    this.optionDelete = optionDelete;
    this.optionOne = optionOne;
    this.optionTwo = optionTwo;
    this.viewDelete = viewDelete;
  }

  @NonNull
  public static LayoutChooseOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so a caller that uses no custom component needs only
    // the parent and the attach flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutChooseOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutChooseOptionsBinding>inflateInternal(inflater, R.layout.layout_choose_options, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutChooseOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutChooseOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned root is in no view hierarchy, so the
    // caller must add getRoot() itself.
    return ViewDataBinding.<LayoutChooseOptionsBinding>inflateInternal(inflater, R.layout.layout_choose_options, null, false, component);
  }

  public static LayoutChooseOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutChooseOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding to build for view; the cast holds only if
    // view was inflated from layout_choose_options.
    return (LayoutChooseOptionsBinding)bind(component, view, R.layout.layout_choose_options);
  }
}
