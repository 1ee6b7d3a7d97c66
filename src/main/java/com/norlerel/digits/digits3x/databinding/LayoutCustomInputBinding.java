/*
 * Declares the typed handle for the layout_custom_input view tree: a Button and an EditText
 * reached as final fields, with no bindable variables. Callers reach the two views through these
 * fields instead of looking them up by id. The static inflate and bind factories create or attach
 * the binding for that layout, and the short overloads pass DataBindingUtil.getDefaultComponent().
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.norlerel.digits.digits3x.R;

/**
 * Binding for layout_custom_input: a dialog with one text input and a submit button.
 */
public abstract class LayoutCustomInputBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonSubmitInput;

  @NonNull
  public final EditText etInput;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; the shown subclass
   * passes 0.
   */
  protected LayoutCustomInputBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonSubmitInput, EditText etInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSubmitInput = buttonSubmitInput;
    this.etInput = etInput;
  }

  /**
   * A false attachToRoot keeps the new tree out of root, which then only lends layout parameters.
   */
  @NonNull
  public static LayoutCustomInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCustomInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutCustomInputBinding>inflateInternal(inflater, R.layout.layout_custom_input, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root gets no parent layout parameters until it is added to
   * one.
   */
  @NonNull
  public static LayoutCustomInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCustomInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutCustomInputBinding>inflateInternal(inflater, R.layout.layout_custom_input, null, false, component);
  }

  @NonNull
  public static LayoutCustomInputBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes view is the root of a tree inflated from layout_custom_input.
   */
  @NonNull
  @Deprecated
  public static LayoutCustomInputBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutCustomInputBinding)bind(component, view, R.layout.layout_custom_input);
  }
}
