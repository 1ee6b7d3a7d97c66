/*
 * Typed binding for the about_activity layout that exposes its FrameLayout container and offers
 * static factories for an instance. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with R.layout.about_activity, and bind goes through ViewDataBinding.bind with the same layout
 * id. The overloads without a component argument supply DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class AboutActivityBinding extends ViewDataBinding {
  public final FrameLayout aboutContainer;

  protected AboutActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout aboutContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutContainer = aboutContainer;
  }

  public static AboutActivityBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AboutActivityBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<AboutActivityBinding>inflateInternal(inflater, R.layout.about_activity, root, attachToRoot, component);
  }

  /**
   * Passes a null parent and false for attachToRoot, so the inflated view comes back unattached
   * and the caller must place it.
   */
  public static AboutActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AboutActivityBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<AboutActivityBinding>inflateInternal(inflater, R.layout.about_activity, null, false, component);
  }

  public static AboutActivityBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AboutActivityBinding bind(View view, Object component) {
    // The cast assumes the lookup for R.layout.about_activity produces this class's
    // implementation.
    return (AboutActivityBinding)bind(component, view, R.layout.about_activity);
  }
}
