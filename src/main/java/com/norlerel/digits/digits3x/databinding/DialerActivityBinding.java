/*
 * Binding type for the dialer_activity layout. It exposes a single FrameLayout container and
 * declares no variables. Every inflate and bind overload resolves to R.layout.dialer_activity. The
 * overloads without a component argument use DataBindingUtil.getDefaultComponent().
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class DialerActivityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  /**
   * A subclass passes the container view it has mapped from the layout.
   */
  protected DialerActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  @NonNull
  public static DialerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialerActivityBinding>inflateInternal(inflater, R.layout.dialer_activity, root, attachToRoot, component);
  }

  @NonNull
  public static DialerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller has to add the root view
    // itself.
    return ViewDataBinding.<DialerActivityBinding>inflateInternal(inflater, R.layout.dialer_activity, null, false, component);
  }

  public static DialerActivityBinding bind(@NonNull View view) {
    // Delegates with the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialerActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects view to be the root of a dialer_activity layout; the result is cast to this type.
    return (DialerActivityBinding)bind(component, view, R.layout.dialer_activity);
  }
}
