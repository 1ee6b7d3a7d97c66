/*
 * Declares the typed handle for the layout_gray_header view tree: one TextView reference, one
 * nullable Boolean bindable variable, and static factories that inflate that layout or attach to a
 * view already inflated from it. setIsVisible is abstract and implemented by the subclass, while
 * getIsVisible only returns the stored field. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.norlerel.digits.digits3x.R;

/**
 * Binding for layout_gray_header: the grey section header above the recent calls of a contact, shown only while isVisible is true.
 */
public abstract class LayoutGrayHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvHeader;

  /**
   * Boxed, so it can hold null as well as true or false; it is null on a new binding.
   */
  @Bindable
  protected Boolean mIsVisible;

  /**
   * The text view arrives already found in the inflated tree and stays fixed for the life of the
   * binding.
   */
  protected LayoutGrayHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvHeader = tvHeader;
  }

  /**
   * Accepts null; how each of null, true and false reaches the views is left to the subclass.
   */
  public abstract void setIsVisible(@Nullable Boolean isVisible);

  @Nullable
  public Boolean getIsVisible() {
    return mIsVisible;
  }

  /**
   * With attachToRoot false, root, if given, only supplies layout parameters and the tree is not
   * added to it.
   */
  @NonNull
  public static LayoutGrayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutGrayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutGrayHeaderBinding>inflateInternal(inflater, R.layout.layout_gray_header, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attach, so the root gets no parent layout parameters until it
   * is added somewhere.
   */
  @NonNull
  public static LayoutGrayHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutGrayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutGrayHeaderBinding>inflateInternal(inflater, R.layout.layout_gray_header, null, false, component);
  }

  @NonNull
  public static LayoutGrayHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of a tree inflated from layout_gray_header, because the result is cast
   * to this type.
   */
  @NonNull
  @Deprecated
  public static LayoutGrayHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutGrayHeaderBinding)bind(component, view, R.layout.layout_gray_header);
  }
}
