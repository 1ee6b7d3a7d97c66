/*
 * Looks up the fragment's WebView and ProgressBar by id in the inflated view and assigns them to
 * its fields, failing if either is missing or of the wrong type. unbind nulls both fields and
 * throws IllegalStateException if called again.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class NineOneOneWebViewFragment_ViewBinding implements Unbinder {
  private NineOneOneWebViewFragment target;

  @UiThread
  public NineOneOneWebViewFragment_ViewBinding(NineOneOneWebViewFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.webViewProgressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NineOneOneWebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.progressBar = null;
  }
}
