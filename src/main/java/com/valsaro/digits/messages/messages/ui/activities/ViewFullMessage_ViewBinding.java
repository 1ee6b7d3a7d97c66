/*
 * Binds a full-message screen's web view, date text and back image to their layout views, then
 * clears those fields on unbind. The one-argument constructor searches the window's decor view,
 * and unbind may run only once after binding.
 */
package com.valsaro.digits.messages.messages.ui.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class ViewFullMessage_ViewBinding implements Unbinder {
  private ViewFullMessage target;

  /**
   * The decor view is the search root, so the activity's content view must already be set.
   */
  public ViewFullMessage_ViewBinding(ViewFullMessage target) {
    this(target, target.getWindow().getDecorView());
  }

  public ViewFullMessage_ViewBinding(ViewFullMessage target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or has another view type; the quoted text names the
    // field in that error.
    target.mTextMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'mTextMessage'", WebView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.toolbar_image, "field 'backButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    ViewFullMessage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextMessage = null;
    target.mDate = null;
    target.backButton = null;
  }
}
