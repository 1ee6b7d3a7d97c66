/*
 * Connects the annotated view fields of DeviceLines to views in a given root. Each field is looked
 * up by id and cast, and the binding fails if the view is missing or has another type. unbind
 * nulls the same fields and then lets the base binding clear its own.
 */
package com.valsaro.digits.settings.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.base.BaseActivity_ViewBinding;

public class DeviceLines_ViewBinding extends BaseActivity_ViewBinding {
  private DeviceLines target;

  @UiThread
  public DeviceLines_ViewBinding(DeviceLines target) {
    // With no root given, searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceLines_ViewBinding(DeviceLines target, View source) {
    super(target, source);

    // The target is kept so that unbind can reach the same fields later.
    this.target = target;

    target.tvNoNetworkBanner = Utils.findRequiredViewAsType(source, R.id.no_network_banner, "field 'tvNoNetworkBanner'", TextView.class);
    target.drawerHandle = Utils.findRequiredViewAsType(source, R.id.drawer_handle, "field 'drawerHandle'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'toolbarTitle'", TextView.class);
    target.toolbarSummary = Utils.findRequiredViewAsType(source, android.R.id.summary, "field 'toolbarSummary'", TextView.class);
    target.mActionbarDummyView = Utils.findRequiredViewAsType(source, R.id.actionbar_dummy_view, "field 'mActionbarDummyView'", LinearLayout.class);
    target.tvLineName = Utils.findRequiredViewAsType(source, R.id.tv_activate_lines, "field 'tvLineName'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceLines target = this.target;
    // The target is nulled before the fields, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNoNetworkBanner = null;
    target.drawerHandle = null;
    target.toolbarTitle = null;
    target.toolbarSummary = null;
    target.mActionbarDummyView = null;
    target.tvLineName = null;

    // The base class is cleared last, after this class's own fields.
    super.unbind();
  }
}
