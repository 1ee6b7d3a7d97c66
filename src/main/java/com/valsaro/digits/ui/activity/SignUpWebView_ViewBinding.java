/*
 * Assigns SignUpWebView's WebView and progress bar from the view tree on construction and nulls
 * them on unbind, which throws if called twice.
 */
package com.valsaro.digits.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class SignUpWebView_ViewBinding implements Unbinder {
  private SignUpWebView target;

  @UiThread
  public SignUpWebView_ViewBinding(SignUpWebView target) {
    // Uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpWebView_ViewBinding(SignUpWebView target, View source) {
    this.target = target;

    // Both lookups are required, so a layout lacking either id fails here rather than later.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.webViewProgressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SignUpWebView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.progressBar = null;
  }
}
