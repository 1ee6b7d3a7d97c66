/*
 * Exposes the aboutContainer FrameLayout of activity_webview_digits as a final field and provides
 * the static factories for the binding. All the inflate overloads reach
 * ViewDataBinding.inflateInternal with this layout id. bind returns the binding for a view tree
 * already inflated from the layout, and the overloads without a component supply DataBindingUtil's
 * default one.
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
 * Typed view holder for activity_webview_digits: the container of the help web page.
 */
public abstract class ActivityWebviewDigitsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout aboutContainer;

  /**
   * The container arrives already found and cast by the concrete binding, and the field is
   * assigned once here.
   */
  protected ActivityWebviewDigitsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout aboutContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutContainer = aboutContainer;
  }

  @NonNull
  public static ActivityWebviewDigitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWebviewDigitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityWebviewDigitsBinding>inflateInternal(inflater, R.layout.activity_webview_digits, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWebviewDigitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWebviewDigitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the root is returned on its own, so layout attributes that
    // depend on a parent are not applied.
    return ViewDataBinding.<ActivityWebviewDigitsBinding>inflateInternal(inflater, R.layout.activity_webview_digits, null, false, component);
  }

  public static ActivityWebviewDigitsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebviewDigitsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view's binding to come from activity_webview_digits.
    return (ActivityWebviewDigitsBinding)bind(component, view, R.layout.activity_webview_digits);
  }
}
