/*
 * Binds the web loader fragment's web view and progress bar fields to views in its inflated layout
 * and clears them on unbind. ButterKnife.bind in that fragment's onCreateView leads to this
 * constructor.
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

public class HelpTopicWebLoaderFragment_ViewBinding implements Unbinder {
  private HelpTopicWebLoaderFragment target;

  @UiThread
  public HelpTopicWebLoaderFragment_ViewBinding(HelpTopicWebLoaderFragment target, View source) {
    this.target = target;

    // Throws if either id is missing or has another type, so the fragment never sees a null field
    // after binding succeeds.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.toolbar_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpTopicWebLoaderFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
  }
}
