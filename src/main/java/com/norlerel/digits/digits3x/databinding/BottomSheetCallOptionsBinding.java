/*
 * Holds typed references to four LinearLayout rows of the bottom_sheet_call_options layout and
 * provides static factories that inflate that layout or wrap an existing view tree in a concrete
 * binding. The binding declares no variables, so callers use it only to reach the views. Overloads
 * without a component argument forward to their deprecated twins with DataBindingUtil's default
 * component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class BottomSheetCallOptionsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout viewContacts;

  @NonNull
  public final LinearLayout viewMerge;

  @NonNull
  public final LinearLayout viewSendMessage;

  @NonNull
  public final LinearLayout viewSwitchDevice;

  /**
   * Stores the four rows as given; subclasses supply them from their mapped view slots.
   */
  protected BottomSheetCallOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout viewContacts, LinearLayout viewMerge, LinearLayout viewSendMessage,
      LinearLayout viewSwitchDevice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewContacts = viewContacts;
    this.viewMerge = viewMerge;
    this.viewSendMessage = viewSendMessage;
    this.viewSwitchDevice = viewSwitchDevice;
  }

  @NonNull
  public static BottomSheetCallOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetCallOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, the root only supplies layout parameters and
    // the views are not added to it.
    return ViewDataBinding.<BottomSheetCallOptionsBinding>inflateInternal(inflater, R.layout.bottom_sheet_call_options, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetCallOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetCallOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller must attach the returned root view itself.
    return ViewDataBinding.<BottomSheetCallOptionsBinding>inflateInternal(inflater, R.layout.bottom_sheet_call_options, null, false, component);
  }

  public static BottomSheetCallOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetCallOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the binding found for R.layout.bottom_sheet_call_options to this type.
    return (BottomSheetCallOptionsBinding)bind(component, view, R.layout.bottom_sheet_call_options);
  }
}
