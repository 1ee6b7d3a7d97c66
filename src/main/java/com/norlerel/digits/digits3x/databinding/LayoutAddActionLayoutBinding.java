/*
 * Gives typed access to the layout_add_action_layout views, an ImageView image and a TextView
 * label. It also holds four bindable values: a default string, an Integer type, a value string and
 * a ContactsViewModel. Each value has a getter that returns the stored field and an abstract
 * setter that a subclass implements to store it and schedule a rebind. The static inflate and bind
 * methods build that subclass through ViewDataBinding with the layout id, and the overloads
 * without a component use DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;

public abstract class LayoutAddActionLayoutBinding extends ViewDataBinding {
  /**
   * Each bindable field stays null until its setter is called, so the getters can return null.
   */
  @Bindable
  protected String mDefaultValue;

  /**
   * A boxed Integer, so null means no type has been set, which differs from zero.
   */
  @Bindable
  protected Integer mType;

  @Bindable
  protected String mValue;

  /**
   * The contacts model bound to this layout; getViewModel returns it as last set.
   */
  @Bindable
  protected ContactsViewModel mViewModel;

  public final ImageView image;

  public final TextView label;

  /**
   * Only stores the views the subclass located in the inflated layout.
   */
  protected LayoutAddActionLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.label = label;
  }

  /**
   * Subclasses must store the argument in mDefaultValue, because getDefaultValue reads that field.
   */
  public abstract void setDefaultValue(@Nullable String defaultValue);

  @Nullable
  public String getDefaultValue() {
    return mDefaultValue;
  }

  public abstract void setType(@Nullable Integer type);

  @Nullable
  public Integer getType() {
    return mType;
  }

  public abstract void setValue(@Nullable String value);

  @Nullable
  public String getValue() {
    return mValue;
  }

  public abstract void setViewModel(@Nullable ContactsViewModel viewModel);

  @Nullable
  public ContactsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LayoutAddActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAddActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root provides only layout parameters.
    return ViewDataBinding.<LayoutAddActionLayoutBinding>inflateInternal(inflater, R.layout.layout_add_action_layout, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutAddActionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAddActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no parent layout parameters are applied.
    return ViewDataBinding.<LayoutAddActionLayoutBinding>inflateInternal(inflater, R.layout.layout_add_action_layout, null, false, component);
  }

  @NonNull
  public static LayoutAddActionLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAddActionLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a layout_add_action_layout hierarchy for the cast to yield this
    // type.
    return (LayoutAddActionLayoutBinding)bind(component, view, R.layout.layout_add_action_layout);
  }
}
