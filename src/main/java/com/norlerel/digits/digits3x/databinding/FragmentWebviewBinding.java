/*
 * Holds typed references to the two fragment_webview views, a WebView and its progress bar, and
 * declares no layout variables. The inflate overloads build the views together with the binding,
 * and bind attaches a binding to a root that is already inflated. The overloads without a
 * component argument pass the default DataBindingComponent to the deprecated ones.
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
 * Typed view holder for fragment_webview: the web view of a help page and its progress bar.
 */
public abstract class FragmentWebviewBinding extends ViewDataBinding {
  /**
   * Nothing here configures this view or loads content into it, so the caller owns its settings
   * and page loading.
   */
  @NonNull
  public final android.webkit.WebView webView;

  /**
   * Supplied through the constructor and fixed afterwards because the field is final.
   */
  @NonNull
  public final android.widget.ProgressBar webViewProgressBar;

  protected FragmentWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.webkit.WebView webView, android.widget.ProgressBar webViewProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.webViewProgressBar = webViewProgressBar;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWebviewBinding>inflateInternal(inflater, R.layout.fragment_webview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root comes back without a parent, so the caller must add it to one.
    return ViewDataBinding.<FragmentWebviewBinding>inflateInternal(inflater, R.layout.fragment_webview, null, false, component);
  }

  public static FragmentWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWebviewBinding)bind(component, view, R.layout.fragment_webview);
  }
}
