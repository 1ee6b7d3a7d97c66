/*
 * Holds typed references to a security layout's container frame, title text and toolbar, and
 * offers static ways to inflate that layout or to bind an already inflated view to this type. Each
 * inflate or bind overload without a component argument passes DataBindingUtil's default component
 * to the overload that takes one.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class ActivitySecurityBinding extends ViewDataBinding {
  public final FrameLayout container;

  public final TextView title;

  public final Toolbar toolbar;

  protected ActivitySecurityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, TextView title, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.title = title;
    this.toolbar = toolbar;
  }

  public static ActivitySecurityBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  public static ActivitySecurityBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates R.layout.activity_security with root as parent, attaching only when attachToRoot is
    // true, and returns the binding created for that layout.
    return ViewDataBinding.<ActivitySecurityBinding>inflateInternal(inflater, R.layout.activity_security, root, attachToRoot, component);
  }

  public static ActivitySecurityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  public static ActivitySecurityBinding inflate(LayoutInflater inflater,
      Object component) {
    // No parent and no attaching, so the caller must add the returned root view to a hierarchy
    // itself.
    return ViewDataBinding.<ActivitySecurityBinding>inflateInternal(inflater, R.layout.activity_security, null, false, component);
  }

  public static ActivitySecurityBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivitySecurityBinding bind(View view, Object component) {
    // Expects a view inflated from R.layout.activity_security and casts the binding made for it to
    // this type.
    return (ActivitySecurityBinding)bind(component, view, R.layout.activity_security);
  }
}
