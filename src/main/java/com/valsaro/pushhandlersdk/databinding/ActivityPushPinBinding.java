/*
 * Exposes the activity_push_pin layout's views and its PinViewModel. A subclass constructor hands
 * in the eleven located views, which are stored in public final fields for callers to use
 * directly. The factories follow the same forwarding pattern as the bio binding: default-component
 * overloads call component overloads, which inflate or bind against activity_push_pin. The view
 * model lives in a bindable field assigned only through the subclass's setViewModel and read back
 * with getViewModel.
 */
package com.valsaro.pushhandlersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.valsaro.pushhandlersdk.R;
import com.valsaro.pushhandlersdk.view.PinEditText;
import com.valsaro.pushhandlersdk.viewmodel.PinViewModel;

public abstract class ActivityPushPinBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ImageView pinCancelIcon;

  @NonNull
  public final TextView pinDescriptionText;

  @NonNull
  public final TextInputLayout pinLayout;

  /**
   * A nested RelativeLayout, not the binding's root. The implementation keeps the outermost
   * LinearLayout separately, so getRoot() returns a different view.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView textPinInfo;

  @NonNull
  public final TextView textPinInfoTitle;

  @NonNull
  public final ImageView tmoImage;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final PinEditText userPin;

  @NonNull
  public final Button verifyPinBtn;

  /**
   * Written by the implementation's setViewModel, which also marks the binding dirty. Null until a
   * model is set.
   */
  @Bindable
  protected PinViewModel mViewModel;

  /**
   * Parameter order must match the order in which the implementation passes the bindings slots.
   * Several parameters share a type, so swapping two would compile but wire the wrong view.
   */
  protected ActivityPushPinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelBtn, ImageView pinCancelIcon, TextView pinDescriptionText,
      TextInputLayout pinLayout, RelativeLayout rootView, TextView textPinInfo,
      TextView textPinInfoTitle, ImageView tmoImage, ImageView userIcon, PinEditText userPin,
      Button verifyPinBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.pinCancelIcon = pinCancelIcon;
    this.pinDescriptionText = pinDescriptionText;
    this.pinLayout = pinLayout;
    this.rootView = rootView;
    this.textPinInfo = textPinInfo;
    this.textPinInfoTitle = textPinInfoTitle;
    this.tmoImage = tmoImage;
    this.userIcon = userIcon;
    this.userPin = userPin;
    this.verifyPinBtn = verifyPinBtn;
  }

  /**
   * The implementation flags the model change, notifies observers of this binding and requests a
   * rebind, so the new model's loading state reaches the progress bars on the next pass.
   */
  public abstract void setViewModel(@Nullable PinViewModel viewModel);

  @Nullable
  public PinViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityPushPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPushPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Forwards root and attachToRoot unchanged to inflateInternal with the activity_push_pin
    // resource.
    return ViewDataBinding.<ActivityPushPinBinding>inflateInternal(inflater, R.layout.activity_push_pin, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPushPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPushPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // container itself.
    return ViewDataBinding.<ActivityPushPinBinding>inflateInternal(inflater, R.layout.activity_push_pin, null, false, component);
  }

  @NonNull
  public static ActivityPushPinBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPushPinBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view against activity_push_pin's layout id and narrows the result to this
    // type.
    return (ActivityPushPinBinding)bind(component, view, R.layout.activity_push_pin);
  }
}
