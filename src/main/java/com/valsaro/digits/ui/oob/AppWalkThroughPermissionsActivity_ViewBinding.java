/*
 * Fills the permissions activity's list, Next button and logo fields and later clears them;
 * ButterKnife.bind(this) in that activity resolves to this class.
 */
package com.valsaro.digits.ui.oob;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

public class AppWalkThroughPermissionsActivity_ViewBinding implements Unbinder {
  private AppWalkThroughPermissionsActivity target;

  @UiThread
  public AppWalkThroughPermissionsActivity_ViewBinding(
      AppWalkThroughPermissionsActivity target) {
    // Without an explicit view, lookups search the activity's decor view, the root of its whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppWalkThroughPermissionsActivity_ViewBinding(
      AppWalkThroughPermissionsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or of another type, naming the field in the message,
    // so a layout mismatch fails at bind time.
    target.permissionListView = Utils.findRequiredViewAsType(source, R.id.permissions_list, "field 'permissionListView'", ListView.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.walkthrough_permissions_next_btn, "field 'nextButton'", Button.class);
    target.app_logo = Utils.findRequiredViewAsType(source, R.id.digit_logo_img, "field 'app_logo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppWalkThroughPermissionsActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionListView = null;
    target.nextButton = null;
    target.app_logo = null;
  }
}
