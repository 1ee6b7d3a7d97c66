/*
 * Holds typed references to the two text views of the layout_contact_sort_options layout and
 * offers static inflate and bind factories. The overloads without a component look up
 * DataBindingUtil's default and forward to the deprecated variants. Those pass
 * R.layout.layout_contact_sort_options to inflateInternal or to the generic bind.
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
 * Typed view holder for layout_contact_sort_options: the two sort choices of the contact sort sheet.
 */
public abstract class LayoutContactSortOptionsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView firstName;

  @NonNull
  public final android.widget.TextView lastName;

  /**
   * Both text views are stored in final fields, firstName then lastName, so the subclass must pass
   * them in that order.
   */
  protected LayoutContactSortOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView firstName, android.widget.TextView lastName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstName = firstName;
    this.lastName = lastName;
  }

  @NonNull
  public static LayoutContactSortOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutContactSortOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the caller must add the
    // view itself.
    return ViewDataBinding.<LayoutContactSortOptionsBinding>inflateInternal(inflater, R.layout.layout_contact_sort_options, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutContactSortOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutContactSortOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the layout's root attributes go unused.
    return ViewDataBinding.<LayoutContactSortOptionsBinding>inflateInternal(inflater, R.layout.layout_contact_sort_options, null, false, component);
  }

  public static LayoutContactSortOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutContactSortOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout, because the result is cast to this type.
    return (LayoutContactSortOptionsBinding)bind(component, view, R.layout.layout_contact_sort_options);
  }
}
