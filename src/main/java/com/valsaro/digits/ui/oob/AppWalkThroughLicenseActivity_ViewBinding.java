/*
 * Fills the license activity's three view fields from a view tree and later clears them;
 * ButterKnife.bind(this) in that activity resolves to this class.
 */
package com.valsaro.digits.ui.oob;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class AppWalkThroughLicenseActivity_ViewBinding implements Unbinder {
  private AppWalkThroughLicenseActivity target;

  @UiThread
  public AppWalkThroughLicenseActivity_ViewBinding(AppWalkThroughLicenseActivity target) {
    // The one-argument form searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppWalkThroughLicenseActivity_ViewBinding(AppWalkThroughLicenseActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout change
    // fails at bind time rather than later.
    target.licenseWebView = Utils.findRequiredViewAsType(source, R.id.license_webview, "field 'licenseWebView'", WebView.class);
    target.acceptButton = Utils.findRequiredViewAsType(source, R.id.accept_btn, "field 'acceptButton'", Button.class);
    target.declineButton = Utils.findRequiredViewAsType(source, R.id.decline_btn, "field 'declineButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppWalkThroughLicenseActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.licenseWebView = null;
    target.acceptButton = null;
    target.declineButton = null;
  }
}
