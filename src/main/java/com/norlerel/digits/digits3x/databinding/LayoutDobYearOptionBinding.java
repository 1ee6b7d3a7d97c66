/*
 * Declares the typed handle for the layout_dob_year_option view tree: a Button and a RadioGroup as
 * final fields, with no bindable variables. Callers read the group's choice and the button through
 * these fields. The static factories inflate that layout by its resource id or attach to a view
 * already inflated from it, with the short overloads passing
 * DataBindingUtil.getDefaultComponent().
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.norlerel.digits.digits3x.R;

/**
 * Binding for layout_dob_year_option: a dialog that asks whether the birthday keeps its year.
 */
public abstract class LayoutDobYearOptionBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonSubmit;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * The views arrive already found in the tree; _localFieldCount is 0 from the shown subclass
   * because it watches no observable fields.
   */
  protected LayoutDobYearOptionBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonSubmit, RadioGroup radioGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSubmit = buttonSubmit;
    this.radioGroup = radioGroup;
  }

  /**
   * With attachToRoot false, root, if given, only lends layout parameters and the tree is not
   * added to it.
   */
  @NonNull
  public static LayoutDobYearOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDobYearOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutDobYearOptionBinding>inflateInternal(inflater, R.layout.layout_dob_year_option, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attach, using the default component.
   */
  @NonNull
  public static LayoutDobYearOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDobYearOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutDobYearOptionBinding>inflateInternal(inflater, R.layout.layout_dob_year_option, null, false, component);
  }

  @NonNull
  public static LayoutDobYearOptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of a tree inflated from layout_dob_year_option, because the result is
   * cast to this type.
   */
  @NonNull
  @Deprecated
  public static LayoutDobYearOptionBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutDobYearOptionBinding)bind(component, view, R.layout.layout_dob_year_option);
  }
}
