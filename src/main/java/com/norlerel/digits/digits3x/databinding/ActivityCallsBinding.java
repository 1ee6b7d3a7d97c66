/*
 * Declares the binding type for the activity_calls layout, whose one exposed view is the
 * FragmentContainerView acting as navigation host. The static inflate and bind overloads all route
 * to ViewDataBinding.inflateInternal or bind with R.layout.activity_calls. The overloads without a
 * component use DataBindingUtil.getDefaultComponent(), and the component-taking ones are
 * deprecated.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.norlerel.digits.digits3x.R;

public abstract class ActivityCallsBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView navHostFragment;

  /**
   * Stores the container view found by the subclass constructor; _localFieldCount is how many
   * observed fields the binding tracks.
   */
  protected ActivityCallsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView navHostFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navHostFragment = navHostFragment;
  }

  @NonNull
  public static ActivityCallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new view is added to root or only sized against it.
    return ViewDataBinding.<ActivityCallsBinding>inflateInternal(inflater, R.layout.activity_calls, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCallsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so no parent layout parameters are applied.
    return ViewDataBinding.<ActivityCallsBinding>inflateInternal(inflater, R.layout.activity_calls, null, false, component);
  }

  public static ActivityCallsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCallsBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view of the activity_calls layout and casts the generic result to this
    // type.
    return (ActivityCallsBinding)bind(component, view, R.layout.activity_calls);
  }
}
