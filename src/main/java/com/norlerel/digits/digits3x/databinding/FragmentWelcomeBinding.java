/*
 * Declares typed view fields for the fragment_welcome layout and the static factories that produce
 * them. Every inflate overload ends in inflateInternal with R.layout.fragment_welcome, and the
 * shorter ones only add the default binding component. bind wraps a view that has already been
 * inflated. The fields are final and set once in the constructor, which a subclass calls with the
 * views it found.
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
 * Holds the views of fragment_welcome: the welcome pager, its progress dots and the skip button. The Impl subclass fills them in.
 */
public abstract class FragmentWelcomeBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View progress0;

  @NonNull
  public final android.view.View progress1;

  @NonNull
  public final android.view.View progress2;

  @NonNull
  public final android.view.View progress3;

  @NonNull
  public final android.widget.LinearLayout progressLayout;

  @NonNull
  public final android.widget.Button skip;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 tourPager;

  /**
   * The seven view arguments are stored unchanged, in declaration order, so a subclass must pass
   * them in exactly this order.
   */
  protected FragmentWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View progress0,
      android.view.View progress1,
      android.view.View progress2,
      android.view.View progress3,
      android.widget.LinearLayout progressLayout,
      android.widget.Button skip,
      androidx.viewpager2.widget.ViewPager2 tourPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progress0 = progress0;
    this.progress1 = progress1;
    this.progress2 = progress2;
    this.progress3 = progress3;
    this.progressLayout = progressLayout;
    this.skip = skip;
    this.tourPager = tourPager;
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root. With false, root only lends its
    // layout parameters, and a null root leaves the layout's root attributes unused.
    return ViewDataBinding.<FragmentWelcomeBinding>inflateInternal(inflater, R.layout.fragment_welcome, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWelcomeBinding>inflateInternal(inflater, R.layout.fragment_welcome, null, false, component);
  }

  public static FragmentWelcomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWelcomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_welcome inflation, because the result of the generic
    // bind is cast to this type.
    return (FragmentWelcomeBinding)bind(component, view, R.layout.fragment_welcome);
  }
}
