/*
 * Supplies the binding type for activity_voicemail_pin. It holds no view fields, so callers use it
 * to inflate the layout and then read the root. All inflate overloads delegate to
 * ViewDataBinding.inflateInternal with the layout id, and bind fetches the binding for a view
 * already inflated. The overloads without a component fill in DataBindingUtil's default one.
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
 * Typed view holder for activity_voicemail_pin: the container of the voicemail PIN or greetings screen.
 */
public abstract class ActivityVoicemailPinBinding extends ViewDataBinding {
  /**
   * Passes no view references up, matching a subclass that maps no ids.
   */
  protected ActivityVoicemailPinBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityVoicemailPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVoicemailPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; attachToRoot decides whether the new view is added to root or only sized
    // by its layout parameters.
    return ViewDataBinding.<ActivityVoicemailPinBinding>inflateInternal(inflater, R.layout.activity_voicemail_pin, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVoicemailPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVoicemailPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityVoicemailPinBinding>inflateInternal(inflater, R.layout.activity_voicemail_pin, null, false, component);
  }

  public static ActivityVoicemailPinBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVoicemailPinBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the binding of activity_voicemail_pin.
    return (ActivityVoicemailPinBinding)bind(component, view, R.layout.activity_voicemail_pin);
  }
}
