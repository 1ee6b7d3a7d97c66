/*
 * Declares the typed handle for the activity_imagefullscreen_view layout, exposing its fragment
 * container view. Static factories either inflate that layout or attach to a view already inflated
 * from it. Every inflate overload ends in ViewDataBinding.inflateInternal with the layout's
 * resource id, and both bind overloads end in ViewDataBinding.bind. The overloads without a
 * component argument pass DataBindingUtil's default component.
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

import com.norlerel.digits.digits3x.R;

/**
 * Holds the views of the activity_imagefullscreen_view layout, which hosts the full-screen image.
 */
public abstract class ActivityImagefullscreenViewBinding extends ViewDataBinding {
  /**
   * Set once from the view the subclass maps under the fragment_container id.
   */
  @NonNull
  public final androidx.fragment.app.FragmentContainerView fragmentContainer;

  protected ActivityImagefullscreenViewBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.fragment.app.FragmentContainerView fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public static ActivityImagefullscreenViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityImagefullscreenViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityImagefullscreenViewBinding>inflateInternal(inflater, R.layout.activity_imagefullscreen_view, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityImagefullscreenViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityImagefullscreenViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root gets no layout params from a
    // container.
    return ViewDataBinding.<ActivityImagefullscreenViewBinding>inflateInternal(inflater, R.layout.activity_imagefullscreen_view, null, false, component);
  }

  public static ActivityImagefullscreenViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityImagefullscreenViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class is built for the view; the cast then narrows it to
    // this type.
    return (ActivityImagefullscreenViewBinding)bind(component, view, R.layout.activity_imagefullscreen_view);
  }
}
