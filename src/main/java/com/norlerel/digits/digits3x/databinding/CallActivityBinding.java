/*
 * Holds typed references to the three views of the call_activity layout (a LinearLayoutCompat
 * container, a FragmentContainerView and a status header typed as plain View) and creates concrete
 * bindings by inflating that layout or wrapping an existing view. It declares no variables, so it
 * serves only for view lookup. Overloads without a component argument use DataBindingUtil's
 * default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.norlerel.digits.digits3x.R;

public abstract class CallActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat callContainer;

  @NonNull
  public final FragmentContainerView callNavHostFragment;

  /**
   * Typed as View, so code that needs a method of a more specific view class must cast it.
   */
  @NonNull
  public final View tvCallStatusHeader;

  protected CallActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat callContainer, FragmentContainerView callNavHostFragment,
      View tvCallStatusHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.callContainer = callContainer;
    this.callNavHostFragment = callNavHostFragment;
    this.tvCallStatusHeader = tvCallStatusHeader;
  }

  @NonNull
  public static CallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, the root only supplies layout parameters and
    // the views are not added to it.
    return ViewDataBinding.<CallActivityBinding>inflateInternal(inflater, R.layout.call_activity, root, attachToRoot, component);
  }

  @NonNull
  public static CallActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates the views without a parent, so the caller must attach the returned root view itself.
    return ViewDataBinding.<CallActivityBinding>inflateInternal(inflater, R.layout.call_activity, null, false, component);
  }

  public static CallActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the binding found for R.layout.call_activity to this type.
    return (CallActivityBinding)bind(component, view, R.layout.call_activity);
  }
}
