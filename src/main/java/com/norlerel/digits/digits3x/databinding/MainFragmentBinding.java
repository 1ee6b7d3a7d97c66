/*
 * Exposes main_fragment's root FrameLayout and its logo image, with no variables. The binding is
 * created by inflating the layout or by attaching to a root that was already inflated. The
 * overloads without a component pass the default component to the deprecated ones, which hand the
 * layout id to the helpers of ViewDataBinding.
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
 * Holds the views of main_fragment: the splash-like screen MainFragment shows while a 2.x sign-out runs. The Impl subclass fills them in.
 */
public abstract class MainFragmentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout frameLayout;

  @NonNull
  public final android.widget.ImageView logo;

  protected MainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout frameLayout,
      android.widget.ImageView logo) {
    super(_bindingComponent, _root, _localFieldCount);
    // The root frame comes first, then the logo, matching the order in which the subclass passes
    // its slots.
    this.frameLayout = frameLayout;
    this.logo = logo;
  }

  @NonNull
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MainFragmentBinding>inflateInternal(inflater, R.layout.main_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no container's layout parameters are applied, and the caller
    // adds the root itself.
    return ViewDataBinding.<MainFragmentBinding>inflateInternal(inflater, R.layout.main_fragment, null, false, component);
  }

  public static MainFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a root of main_fragment.
    return (MainFragmentBinding)bind(component, view, R.layout.main_fragment);
  }
}
