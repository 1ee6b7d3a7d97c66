/*
 * Binds the activity_push_bio layout to a BioViewModel. The static inflate and bind factories
 * create an instance through ViewDataBinding and expose the layout's single FrameLayout as
 * containerLayout. The view model sits in a bindable field that only a subclass setter assigns.
 * Each overload without a component forwards to its twin using DataBindingUtil's default
 * component, so every path ends in inflateInternal or the base bind with the same layout resource.
 */
package com.valsaro.pushhandlersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsaro.pushhandlersdk.R;
import com.valsaro.pushhandlersdk.viewmodel.BioViewModel;

public abstract class ActivityPushBioBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout containerLayout;

  /**
   * Read by getBioViewModel. Only the subclass setter writes it, so a binding that was never given
   * a model returns null.
   */
  @Bindable
  protected BioViewModel mBioViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields to track. The bio
   * implementation passes 0.
   */
  protected ActivityPushBioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout containerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
  }

  /**
   * Implementations decide whether assigning a model also schedules a rebind.
   */
  public abstract void setBioViewModel(@Nullable BioViewModel bioViewModel);

  @Nullable
  public BioViewModel getBioViewModel() {
    return mBioViewModel;
  }

  @NonNull
  public static ActivityPushBioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPushBioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed through unchanged, so they behave as in
    // LayoutInflater.inflate: with attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<ActivityPushBioBinding>inflateInternal(inflater, R.layout.activity_push_bio, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPushBioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPushBioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and attachToRoot false, so the inflated tree is detached and gets no
    // parent layout params.
    return ViewDataBinding.<ActivityPushBioBinding>inflateInternal(inflater, R.layout.activity_push_bio, null, false, component);
  }

  @NonNull
  public static ActivityPushBioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPushBioBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view against the activity_push_bio layout id. The cast narrows the
    // base result to this type.
    return (ActivityPushBioBinding)bind(component, view, R.layout.activity_push_bio);
  }
}
