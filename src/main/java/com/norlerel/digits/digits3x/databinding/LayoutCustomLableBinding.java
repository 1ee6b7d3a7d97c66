/*
 * Declares the typed handle for the layout_custom_lable view tree: a Button and an EditText
 * exposed as final fields, with no bindable variables. Callers use the fields in place of id
 * lookups. The static factories inflate that layout by its resource id or attach to a view already
 * inflated from it, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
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
 * Binding for layout_custom_lable: a dialog that asks for a custom label.
 */
public abstract class LayoutCustomLableBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonSubmit;

  @NonNull
  public final EditText etLabel;

  /**
   * Both views come in already found in the tree; _localFieldCount is 0 from the shown subclass,
   * which watches no observable fields.
   */
  protected LayoutCustomLableBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonSubmit, EditText etLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSubmit = buttonSubmit;
    this.etLabel = etLabel;
  }

  /**
   * attachToRoot false means root, if given, only supplies layout parameters and the tree is not
   * added to it.
   */
  @NonNull
  public static LayoutCustomLableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCustomLableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutCustomLableBinding>inflateInternal(inflater, R.layout.layout_custom_lable, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attach, using the default component.
   */
  @NonNull
  public static LayoutCustomLableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCustomLableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutCustomLableBinding>inflateInternal(inflater, R.layout.layout_custom_lable, null, false, component);
  }

  @NonNull
  public static LayoutCustomLableBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of a tree inflated from layout_custom_lable, because the result is cast
   * to this type.
   */
  @NonNull
  @Deprecated
  public static LayoutCustomLableBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutCustomLableBinding)bind(component, view, R.layout.layout_custom_lable);
  }
}
