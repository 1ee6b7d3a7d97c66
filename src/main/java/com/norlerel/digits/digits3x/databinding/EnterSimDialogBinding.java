/*
 * Declares the typed view fields and the view-model slot for the enter_sim_dialog layout, with
 * static helpers that either inflate that layout or wrap an already inflated root. Each inflate or
 * bind overload without a component argument forwards to its deprecated twin with
 * DataBindingUtil's default component. Those twins call ViewDataBinding's inflateInternal or bind
 * with R.layout.enter_sim_dialog. Because the class is abstract, every instance they return is a
 * subclass, and that subclass implements setViewModel.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.settings.model.CustomDialogViewModel;
import com.norlerel.digits.digits3x.util.PinEntryEditText;

/**
 * Holds the SIM number / code dialog's views: header, body, pin field and its two buttons, bound to
 * a CustomDialogViewModel.
 */
public abstract class EnterSimDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView dialogHeader;

  @NonNull
  public final TextView dialogBody;

  @NonNull
  public final PinEntryEditText pinField;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final Button negativeButton;

  /**
   * getViewModel returns this field, which stays null until a subclass stores a view model in it.
   */
  @Bindable
  protected CustomDialogViewModel mViewModel;

  protected EnterSimDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dialogHeader, TextView dialogBody, PinEntryEditText pinField, Button positiveButton,
      Button negativeButton) {
    // _localFieldCount is the number of observable slots the subclass may register.
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogHeader = dialogHeader;
    this.dialogBody = dialogBody;
    this.pinField = pinField;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
  }

  /**
   * Implementations are expected to store the model in mViewModel and rebind. A null argument is
   * allowed.
   */
  public abstract void setViewModel(@Nullable CustomDialogViewModel viewModel);

  @Nullable
  public CustomDialogViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static EnterSimDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EnterSimDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root. With a non-null root and attachToRoot
    // false, root only supplies layout params.
    return ViewDataBinding.<EnterSimDialogBinding>inflateInternal(inflater, R.layout.enter_sim_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static EnterSimDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EnterSimDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<EnterSimDialogBinding>inflateInternal(inflater, R.layout.enter_sim_dialog, null, false, component);
  }

  /**
   * The view must be the root of a enter_sim_dialog layout.
   */
  public static EnterSimDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EnterSimDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the ViewDataBinding that bind returns for R.layout.enter_sim_dialog to this type.
    return (EnterSimDialogBinding)bind(component, view, R.layout.enter_sim_dialog);
  }
}
