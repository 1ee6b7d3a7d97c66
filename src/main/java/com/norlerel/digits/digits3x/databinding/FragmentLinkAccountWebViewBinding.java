/*
 * Declares the binding type for a layout that holds one WebView and no bindable variables. The
 * inflate and bind overloads resolve through the library with this layout's id.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

/**
 * A concrete subclass is created by inflate or bind.
 */
public abstract class FragmentLinkAccountWebViewBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the inflated layout.
   */
  @NonNull
  public final WebView webView;

  protected FragmentLinkAccountWebViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  /**
   * Inflates with the default component; when attachToRoot is true, the layout is added to root.
   */
  @NonNull
  public static FragmentLinkAccountWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component and casts the library result to this type.
   */
  @NonNull
  @Deprecated
  public static FragmentLinkAccountWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentLinkAccountWebViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_link_account_web_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, leaving the root detached.
   */
  @NonNull
  public static FragmentLinkAccountWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses a null parent and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static FragmentLinkAccountWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentLinkAccountWebViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_link_account_web_view, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout.
   */
  @NonNull
  public static FragmentLinkAccountWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to the base bind with this layout's id.
   */
  @NonNull
  @Deprecated
  public static FragmentLinkAccountWebViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentLinkAccountWebViewBinding)bind(component, view, R.layout.fragment_link_account_web_view);
  }
}
