/*
 * Holds the view references for the nine-one-one web view fragment layout: a FrameLayout root, a
 * WebView and a ProgressBar. It declares no bindable variable. Its static inflate and bind
 * factories all go through ViewDataBinding with the fragment_nine_one_one_web_view layout, using
 * DataBindingUtil's default component when none is passed.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class FragmentNineOneOneWebViewBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout rootView911Fragment;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar webViewProgressBar;

  /**
   * A subclass finds the three views and passes them in, and they are stored as given.
   */
  protected FragmentNineOneOneWebViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout rootView911Fragment, WebView webView,
      ProgressBar webViewProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView911Fragment = rootView911Fragment;
    this.webView = webView;
    this.webViewProgressBar = webViewProgressBar;
  }

  @NonNull
  public static FragmentNineOneOneWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot takes effect only with a non-null root, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNineOneOneWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNineOneOneWebViewBinding>inflateInternal(inflater, R.layout.fragment_nine_one_one_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNineOneOneWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNineOneOneWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNineOneOneWebViewBinding>inflateInternal(inflater, R.layout.fragment_nine_one_one_web_view, null, false, component);
  }

  @NonNull
  public static FragmentNineOneOneWebViewBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNineOneOneWebViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view is that layout's root.
    return (FragmentNineOneOneWebViewBinding)bind(component, view, R.layout.fragment_nine_one_one_web_view);
  }
}
