/*
 * Declares the typed handle on the activity_signup_web_view layout: a WebView and a ProgressBar
 * that are assigned once in the constructor and are final afterwards, plus static factories. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with this layout id, and bind wraps a
 * view that was already inflated. The overloads that take no component use DataBindingUtil's
 * default component.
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
 * Holds the views of activity_signup_web_view: the sign-up web page and its loading indicator. The Impl subclass fills them in.
 */
public abstract class ActivitySignupWebViewBinding extends ViewDataBinding {
  @NonNull
  public final android.webkit.WebView webView;

  @NonNull
  public final android.widget.ProgressBar webViewProgressBar;

  /**
   * _localFieldCount is the number of observable slots the subclass reserves; the views arrive
   * already found and cast by the subclass.
   */
  protected ActivitySignupWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.webkit.WebView webView,
      android.widget.ProgressBar webViewProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.webViewProgressBar = webViewProgressBar;
  }

  @NonNull
  public static ActivitySignupWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignupWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySignupWebViewBinding>inflateInternal(inflater, R.layout.activity_signup_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySignupWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so root layout attributes that need a parent are not applied, and the
    // caller attaches the returned view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignupWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySignupWebViewBinding>inflateInternal(inflater, R.layout.activity_signup_web_view, null, false, component);
  }

  public static ActivitySignupWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySignupWebViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's root was inflated from activity_signup_web_view.
    return (ActivitySignupWebViewBinding)bind(component, view, R.layout.activity_signup_web_view);
  }
}
