/*
 * Holds typed references to the six views of the emergency_call_fragment layout and to the two
 * view-model variables that layout binds, and offers static factories that either inflate the
 * layout or attach to a view already inflated from it. Each factory ends in ViewDataBinding's
 * inflateInternal or bind, which pick the concrete subclass for that layout id. The overloads
 * without a component pass DataBindingUtil's default component. The setters are abstract so the
 * subclass can record which variable changed and schedule a rebind, while the getters just return
 * the protected fields that subclass writes.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.calling.model.EmergencyCallViewModel;
import com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel;
import com.norlerel.digits.digits3x.ui.customviews.Chronometer;

public abstract class EmergencyCallFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton ibEndCall;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final Chronometer tvDuration;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final FrameLayout viewEmergency;

  /**
   * Written only by the subclass setter; null is allowed and means no emergency view model is
   * bound yet.
   */
  @Bindable
  protected EmergencyCallViewModel mViewmodel;

  @Bindable
  protected SharedCallViewModel mSharedcallviewmodel;

  /**
   * The subclass passes the views in exactly this parameter order; _localFieldCount is how many
   * observable values the base class may watch for this layout.
   */
  protected EmergencyCallFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton ibEndCall, TextView tvAction, Chronometer tvDuration, TextView tvNumber,
      TextView tvStatus, FrameLayout viewEmergency) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibEndCall = ibEndCall;
    this.tvAction = tvAction;
    this.tvDuration = tvDuration;
    this.tvNumber = tvNumber;
    this.tvStatus = tvStatus;
    this.viewEmergency = viewEmergency;
  }

  /**
   * Implementations must store the value in mViewmodel, because getViewmodel reads that field
   * directly rather than any other state.
   */
  public abstract void setViewmodel(@Nullable EmergencyCallViewModel viewmodel);

  @Nullable
  public EmergencyCallViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setSharedcallviewmodel(@Nullable SharedCallViewModel sharedcallviewmodel);

  @Nullable
  public SharedCallViewModel getSharedcallviewmodel() {
    return mSharedcallviewmodel;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the caller adds the returned
   * root view itself.
   */
  @NonNull
  public static EmergencyCallFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.emergency_call_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static EmergencyCallFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EmergencyCallFragmentBinding>inflateInternal(inflater, R.layout.emergency_call_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static EmergencyCallFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.emergency_call_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static EmergencyCallFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EmergencyCallFragmentBinding>inflateInternal(inflater, R.layout.emergency_call_fragment, null, false, component);
  }

  /**
   * The view must be the root of an inflated emergency_call_fragment layout; bind looks the
   * binding up by that layout id and the result is cast to this type.
   */
  @NonNull
  public static EmergencyCallFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static EmergencyCallFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (EmergencyCallFragmentBinding)bind(component, view, R.layout.emergency_call_fragment);
  }
}
