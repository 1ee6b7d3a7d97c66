/*
 * Holds the views of a contact field entry row, plus two bindable variables: an Integer data value
 * and a ContactInfo. The views are an input with its TextInputLayout, a spinner with its container
 * and arrow, a delete icon, two divider views and a label. Subclasses implement setData and
 * setInfo and decide how each one changes the views. Every inflate and bind overload ends in
 * inflateInternal or ViewDataBinding.bind with layout_item_contact_add_input; the overloads
 * without a component argument use the library default.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.data.ContactInfo;
import com.norlerel.digits.digits3x.ui.customviews.CustomSpinner;

public abstract class LayoutItemContactAddInputBinding extends ViewDataBinding {
  @NonNull
  public final EditText input;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDownArrow;

  @NonNull
  public final LinearLayout layoutSpinner;

  @NonNull
  public final View line;

  @NonNull
  public final View line1;

  @NonNull
  public final CustomSpinner spinner;

  @NonNull
  public final TextView tvText;

  /**
   * Boxed, so it may be null; the concrete binding passes it as is to the helpers that set the
   * hint, the input type and the spinner container's visibility.
   */
  @Bindable
  protected Integer mData;

  /**
   * Both variables are protected, so subclass setters can assign them before requesting a rebind;
   * the getters only read them.
   */
  @Bindable
  protected ContactInfo mInfo;

  /**
   * Stores views the subclass has already located; no lookup happens here, and the order of the
   * nine view parameters must match the subclass's super call.
   */
  protected LayoutItemContactAddInputBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText input, TextInputLayout inputLayout, ImageView ivDelete,
      ImageView ivDownArrow, LinearLayout layoutSpinner, View line, View line1,
      CustomSpinner spinner, TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.input = input;
    this.inputLayout = inputLayout;
    this.ivDelete = ivDelete;
    this.ivDownArrow = ivDownArrow;
    this.layoutSpinner = layoutSpinner;
    this.line = line;
    this.line1 = line1;
    this.spinner = spinner;
    this.tvText = tvText;
  }

  public abstract void setData(@Nullable Integer data);

  @Nullable
  public Integer getData() {
    return mData;
  }

  public abstract void setInfo(@Nullable ContactInfo info);

  @Nullable
  public ContactInfo getInfo() {
    return mInfo;
  }

  @NonNull
  public static LayoutItemContactAddInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Non-deprecated entry point: forwards to the component-taking overload with the default
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemContactAddInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutItemContactAddInputBinding>inflateInternal(inflater, R.layout.layout_item_contact_add_input, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutItemContactAddInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemContactAddInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must attach the returned root
    // view itself.
    return ViewDataBinding.<LayoutItemContactAddInputBinding>inflateInternal(inflater, R.layout.layout_item_contact_add_input, null, false, component);
  }

  @NonNull
  public static LayoutItemContactAddInputBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemContactAddInputBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view already inflated from layout_item_contact_add_input; the cast relies on that
    // layout resolving to this binding class.
    return (LayoutItemContactAddInputBinding)bind(component, view, R.layout.layout_item_contact_add_input);
  }
}
