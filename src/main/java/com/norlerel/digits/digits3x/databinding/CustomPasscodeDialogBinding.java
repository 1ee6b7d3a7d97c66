/*
 * Binding type for the custom_passcode_dialog layout. It exposes the cancel and settings buttons
 * and a CustomDialogViewModel variable. The static inflate and bind overloads all resolve to
 * R.layout.custom_passcode_dialog. The overloads without a component argument fill it in with
 * DataBindingUtil.getDefaultComponent(). A subclass supplies setViewModel, which stores the model
 * in mViewModel.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.settings.model.CustomDialogViewModel;

public abstract class CustomPasscodeDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button cancel;

  @NonNull
  public final Button settings;

  /**
   * Holds whatever setViewModel last stored. It stays null until a model is set.
   */
  @Bindable
  protected CustomDialogViewModel mViewModel;

  /**
   * The subclass passes the views it has mapped from the layout; _localFieldCount is the number of
   * observed fields.
   */
  protected CustomPasscodeDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancel, Button settings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.settings = settings;
  }

  public abstract void setViewModel(@Nullable CustomDialogViewModel viewModel);

  @Nullable
  public CustomDialogViewModel getViewModel() {
    // Returns null when no view model has been set.
    return mViewModel;
  }

  @NonNull
  public static CustomPasscodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomPasscodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomPasscodeDialogBinding>inflateInternal(inflater, R.layout.custom_passcode_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static CustomPasscodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomPasscodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller has to add the root view
    // itself.
    return ViewDataBinding.<CustomPasscodeDialogBinding>inflateInternal(inflater, R.layout.custom_passcode_dialog, null, false, component);
  }

  public static CustomPasscodeDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomPasscodeDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects view to be the root of a custom_passcode_dialog layout; the result is cast to this
    // type.
    return (CustomPasscodeDialogBinding)bind(component, view, R.layout.custom_passcode_dialog);
  }
}
