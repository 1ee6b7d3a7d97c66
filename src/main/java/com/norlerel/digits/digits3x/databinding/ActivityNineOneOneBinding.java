/*
 * Gives a typed handle for the activity_nine_one_one layout, exposing no views and no variables.
 * Its static factories inflate the layout, attached or not, or wrap a view already inflated from
 * it. The overloads without a component argument delegate with DataBindingUtil's default
 * component, and only the deprecated ones call into ViewDataBinding.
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
 * Typed view holder for activity_nine_one_one: the container of the 911 address web page.
 */
public abstract class ActivityNineOneOneBinding extends ViewDataBinding {
  protected ActivityNineOneOneBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    // The local field count is passed through to ViewDataBinding; ActivityNineOneOneBindingImpl
    // supplies 0.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityNineOneOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNineOneOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_nine_one_one and returns the binding created for
    // it, typed by the explicit type argument.
    return ViewDataBinding.<ActivityNineOneOneBinding>inflateInternal(inflater, R.layout.activity_nine_one_one, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNineOneOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNineOneOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNineOneOneBinding>inflateInternal(inflater, R.layout.activity_nine_one_one, null, false, component);
  }

  public static ActivityNineOneOneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNineOneOneBinding bind(@NonNull View view, @Nullable Object component) {
    // Fails with a ClassCastException if the binding built for that layout id is not this type.
    return (ActivityNineOneOneBinding)bind(component, view, R.layout.activity_nine_one_one);
  }
}
